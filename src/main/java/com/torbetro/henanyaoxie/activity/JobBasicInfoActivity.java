/*
 * Edits the basic section of a job resume. onCreate fills the sex, birthday, region, phone and
 * email views from the ResumeBean passed as the "data" extra, falling back to the logged-in user's
 * phone and email; the name is shown read-only. The birthday and province/city pickers write their
 * choices into the text views and into mProvinceid/mCityId, which saveData reads later. saveData
 * checks the views in order and stops at the first failure with a toast, then posts a map to the
 * save URL. The network callbacks hand results to mHandler, which dismisses the progress dialog
 * and, on success, finishes with RESULT_OK after one second.
 */
package com.torbetro.henanyaoxie.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.areapicker.AddressBean;
import com.torbetro.henanyaoxie.utils.areapicker.ProvinceCityPickerView;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.TimerPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobBasicInfoActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.et_name)
    TextView mEtName;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_email)
    TextView mEtEmail;

    private ResumeBean mResumeBean;
    private TimerPickerView mTimePickerView;
    private ProvinceCityPickerView mPCPickerView;
    /**
     * Last indexes reported by the province/city picker, passed back through setSelect so
     * reopening shows the previous choice; null until the picker callback first runs.
     */
    private int[] selectedIndexes;
    private List<AddressBean> addressBeans;
    /**
     * Province and city ids sent on save; taken from the resume when now_province is set, then
     * replaced or cleared by the picker callback.
     */
    private String mProvinceid;
    private String mCityId;

    private CustomDialogUtil mCustomDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_basic_info);
        ButterKnife.bind(this);
        mTvTitle.setText("基本信息");
        mCustomDialogUtil = new CustomDialogUtil();
        mResumeBean = (ResumeBean) getIntent().getSerializableExtra("data");

        mEtName.setText(HeNanUser.getInstance().getName());
        mEtName.setEnabled(false);

        if (mResumeBean != null) {
            if (!TextUtils.isEmpty(mResumeBean.sex)) {
                // "1" shows 男; any other non-empty value shows 女.
                if ("1".equals(mResumeBean.sex)) {
                    mTvSex.setText("男");
                } else {
                    mTvSex.setText("女");
                }
            }
            // The stored birthday is cut to year-month because the picker and save both work in
            // that form, and saveData appends the day again.
            String birthday = TimeUtils.yearMonthDayToYearMonth(mResumeBean.birthday);
            if (!TextUtils.isEmpty(birthday)) {
                mTvBirthday.setText(birthday);
            }
            if (!TextUtils.isEmpty(mResumeBean.now_province)) {
                List<String> list = ResumeJobUtils.getProvinceCityNameNyId(this, mResumeBean.now_province, mResumeBean.now_city);
                // One name shows alone and two are joined as province-city; other sizes leave the
                // view unchanged.
                if (list.size() == 1) {
                    mTvAddress.setText(list.get(0));
                } else if (list.size() == 2) {
                    mTvAddress.setText(list.get(0) + "-" + list.get(1));
                }
                // Ids are kept whenever now_province is non-empty, even if the name lookup
                // returned nothing.
                mProvinceid = mResumeBean.now_province;
                mCityId = mResumeBean.now_city;
            }
            if (!TextUtils.isEmpty(mResumeBean.phone)) {
                mEtPhone.setText(mResumeBean.phone);
            } else {
                mEtPhone.setText(HeNanUser.getInstance().getPhone());
            }
            if (!TextUtils.isEmpty(mResumeBean.email)) {
                mEtEmail.setText(mResumeBean.email);
            } else {
                mEtEmail.setText(HeNanUser.getInstance().getEmail());
            }
        }

        mTimePickerView = new TimerPickerView(this, R.style.Dialog, "出生年月-起");
        mTimePickerView.setCallBack(new TimerPickerView.TimerPickerCallBack() {
            @Override
            public void selectTimer(String year, String month) {
                mTvBirthday.setText(year + "-" + month);
            }

            @Override
            public void clearTimer() {
                // This text must stay equal to the placeholder that saveData rejects.
                mTvBirthday.setText("请选择出生年月");
            }
        });

        // Must run in onCreate, because the llAddress click uses mPCPickerView without a null
        // check.
        initAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llSex:
                List<String> list = new ArrayList<>();
                list.add("男");
                list.add("女");
                BottomChoosePopUtils.chooseBootomType2Dialog(this, list, mTvSex, "性别");
                break;
            case R.id.llBirthday:
                mTimePickerView.show();
                break;
            case R.id.llAddress:
                // On the first opening selectedIndexes is still null.
                mPCPickerView.setSelect(selectedIndexes);
                mPCPickerView.show();
                break;
            case R.id.tvSave:
                saveData();
                break;
        }
    }

    private void saveData() {
        Map<String, Object> map = new HashMap<>();
        // Sex is read back from the shown label, so it must match the labels used in onCreate and
        // onClick; any other text, such as a layout placeholder, blocks saving.
        String sex = mTvSex.getText().toString();
        if (sex.equals("男")) {
            map.put("sex", 1);
        } else if (sex.equals("女")) {
            map.put("sex", 2);
        } else {
            ToastUtil.showLong(JobBasicInfoActivity.this, "请选择性别");
            return;
        }

        String birthday = mTvBirthday.getText().toString();
        // Only the exact placeholder from clearTimer is rejected.
        if ("请选择出生年月".equals(birthday)) {
            ToastUtil.showLong(JobBasicInfoActivity.this, "请选择出生年月");
            return;
        }

        // Only the province id is required; mCityId is sent as it stands, even if null.
        if (TextUtils.isEmpty(mProvinceid)) {
            ToastUtil.showLong(JobBasicInfoActivity.this, "请选择所在地区");
            return;
        }

        String phone = mEtPhone.getText().toString();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(JobBasicInfoActivity.this, "请填写正确的手机号码");
            return;
        }
        String email = mEtEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showLong(JobBasicInfoActivity.this, "请输入电子邮箱");
            return;
        }

        // Shown only after every check passes, so the early returns never leave the dialog open;
        // the success and error messages both dismiss it.
        mCustomDialogUtil.showDialog(JobBasicInfoActivity.this);

        // Restores a full date, e.g. "1990-05" becomes "1990-05-01".
        map.put("birthday", birthday + "-01");
        map.put("now_province", mProvinceid);
        map.put("now_city", mCityId);
        map.put("phone", phone);
        map.put("email", email);
        new HttpServiceBaseUtils(JobBasicInfoActivity.this).getDataByServiceReturnData(map, HttpUrlUtil.URL_SAVE_RESUME_BASE, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                // The observer posts messages instead of touching views, so toasts and the dialog
                // are handled on mHandler's thread.
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                // The error text travels in obj and is cast back to String in the MSG_TYPE_E case.
                message.obj = error;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(JobBasicInfoActivity.this, "保存成功");
                    // The delay lets the success toast show before the screen closes.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(JobBasicInfoActivity.this, error);
                    break;
                case MSG_FINISH:
                    // RESULT_OK tells the starting screen that the save succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops the pending delayed finish and any late result messages so they do not act on
            // a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initAddress() {
        String json = getCityJson();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<AddressBean> type that Gson
        // needs to build the list.
        Type entityType = new TypeToken<List<AddressBean>>() {
        }.getType();
        addressBeans = gson.fromJson(json, entityType);
        mPCPickerView = new ProvinceCityPickerView(this, R.style.Dialog, addressBeans);
        mPCPickerView.setCallback(new ProvinceCityPickerView.Callback() {
            @Override
            public void callback(int... selected) {
                selectedIndexes = selected;
                // Two indexes mean a province and a city. Any other length resets the label and
                // both ids, so saveData then asks for a region again.
                if (selected.length == 2) {
                    mTvAddress.setText(addressBeans.get(selected[0]).getLabel() + "-" + addressBeans.get(selected[0]).getChildren().get(selected[1]).getLabel());
                    mProvinceid = addressBeans.get(selected[0]).getValue();
                    mCityId = addressBeans.get(selected[0]).getChildren().get(selected[1]).getValue();
                } else {
                    mTvAddress.setText("请选择所在地区");
                    mProvinceid = null;
                    mCityId = null;
                }
            }
        });
    }

    /**
     * Joins the lines of the region.json asset without separators, which JSON tolerates. On
     * IOException it returns whatever was read so far, possibly an empty string.
     */
    private String getCityJson() {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("region.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
