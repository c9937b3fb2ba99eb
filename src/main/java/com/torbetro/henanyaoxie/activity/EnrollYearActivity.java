/*
 * Lets the user choose an enrollment year and then asks the server whether that year can be used
 * before moving on to PayingActivity. The user's name, ID card and phone come from the HeNanUser
 * singleton and are shown as read-only fields. The list of years is not loaded on open: the first
 * tap on the year row downloads it and then opens a bottom picker, and later taps reuse the saved
 * list. The picker writes both the label and mYear, and the Next button sends mYear on only when
 * the server answers with code "200".
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.List;

import org.byteam.superadapter.OnItemClickListener;
import org.json.JSONObject;

public class EnrollYearActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.etIdCard)
    EditText mEtIdCard;
    @BindView(R.id.etPhone)
    EditText mEtPhone;
    private CustomDialogUtil mCustomDialogUtil;

    private String mYear;//选择的学年
    private List<String> mYears;//所有学年

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_enroll_year);
        ButterKnife.bind(this);
        mTvTitle.setText("选择学年");
        // Preselected year from the caller; if the extra is missing it stays null, and Next
        // refuses to continue until a year is picked.
        mYear = getIntent().getStringExtra("year");
        mTvYear.setText(mYear);
        // Fills the identity fields from the current user and disables them, so only the year can
        // be changed on this screen.
        HeNanUser user = HeNanUser.getInstance();
        mEtName.setText(user.getName());
        mEtName.setEnabled(false);
        mEtIdCard.setText(user.getIdcard());
        mEtIdCard.setEnabled(false);
        mEtPhone.setText(user.getPhone());
        mEtPhone.setEnabled(false);
        mCustomDialogUtil = new CustomDialogUtil();
    }

    @OnClick({R.id.imgBack, R.id.llYear, R.id.tvNext})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvNext:
                if (TextUtils.isEmpty(mYear)) {
                    ToastUtil.showLong(EnrollYearActivity.this, "请选择报名学年");
                    return;
                }
                goNext();
                break;
            case R.id.llYear:
                // With no saved year list, the tap only starts the download, and getYears opens
                // the picker once the list arrives.
                if (mYears == null || mYears.size() < 1) {
                    getYears();
                    return;
                }
                BottomChoosePopUtils.chooseBootomDialog(EnrollYearActivity.this, mYears, mTvYear, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int viewType, int position) {
                        // The picker shows the list in mTvYear, and this callback keeps mYear in
                        // step with what is shown.
                        mYear = mYears.get(position);
                    }
                });
                break;
        }
    }

    private void getYears() {
        mCustomDialogUtil.showDialog(this);
        // Asks for a JSON array whose items are read as Strings, so the result is cast to
        // List<String> below.
        new HttpServiceBaseUtils(this).getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_ENROLL_YEAR_YEARS, String.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object o) {
                // All view and dialog work for the result runs inside runOnUiThread, so it happens
                // on the main thread whatever thread the callback comes from.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        mYears = (List<String>) o;
                        // An empty or null list is kept as is, so the next tap on the year row
                        // downloads the list again.
                        if (mYears == null || mYears.size() < 1) {
                            ToastUtil.showLong(EnrollYearActivity.this, "您暂无可报名的学年");
                            return;
                        }
                        BottomChoosePopUtils.chooseBootomDialog(EnrollYearActivity.this, mYears, mTvYear, new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int viewType, int position) {
                                mYear = mYears.get(position);
                            }
                        });
                    }
                });
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                runOnUiThread(new Runnable() {
                   public void run() {
                       mCustomDialogUtil.dismissDialog();
                       // The server message is shown when there is one; otherwise a generic retry
                       // message is shown.
                       if(TextUtils.isEmpty(errMsg)){
                           ToastUtil.showLong(EnrollYearActivity.this, "获取报名学年失败,请稍候重试");
                       }else {
                           ToastUtil.showLong(EnrollYearActivity.this, errMsg);
                       }
                   }
                });
            }

            @Override
            public void errorNotNet(String errMsg) {
                // Offline failures go through the same dialog and toast handling as other errors.
                error(errMsg);
            }

        });
    }

    private void goNext() {
        mCustomDialogUtil.showDialog(this);
        new HttpServiceBaseUtils(this).getDataByServiceReturnJson(null, HttpUrlUtil.URL_HAS_COURSE_YEAR, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                mCustomDialogUtil.dismissDialog();
                // An empty response body ends here with the dialog already hidden and no message
                // shown.
                if(o.toString()==null || o.toString().isEmpty()){//接口返回数据异常
                    return;
                }
                try {
                    // A body that is not valid JSON ends in the empty catch, so the user stays on
                    // this screen with no message.
                    JSONObject js = new JSONObject(o.toString());
                    // Only code "200" continues; the chosen year is passed to PayingActivity under
                    // the key "year".
                    if(js.optString("code").equals("200")){
                        skip("year", mYear, PayingActivity.class, false);
                    }else {
                        // A non-200 answer without a "message" field leaves the screen unchanged
                        // and shows nothing.
                        if(js.has("message")){
                            showToast(js.optString("message"));
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                runOnUiThread(new Runnable() {
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        // An empty error text is replaced with a generic retry message, in the
                        // same way as in getYears.
                        if(TextUtils.isEmpty(errMsg)){
                            ToastUtil.showLong(EnrollYearActivity.this, "请求失败,请稍候重试");
                        }else {
                            ToastUtil.showLong(EnrollYearActivity.this, errMsg);
                        }
                    }
                });
            }

            @Override
            public void errorNotNet(String errMsg) {
                // Like getYears, offline failures are handled by error.
                error(errMsg);
            }
        });
    }
}
