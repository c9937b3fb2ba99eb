/*
 * Lets the user look up study credits for one academic year by ID card number and name, and opens
 * AdvertiseActivity with the result. Both network calls report back through callbacks that only
 * post a Message to mHandler, so dialog dismissal, toasts and navigation all run in handleMessage
 * on the thread that created the activity. The year list is fetched on the first tap of the year
 * row and kept in mYears, and later taps reuse it. Each request shows the progress dialog before
 * it starts, and every handler branch dismisses it.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.QueryCreditBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学时查询
 */
public class QueryCreditActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.etName)
    TextView mEtName;
    @BindView(R.id.etIdCard)
    TextView mEtIdCard;


    /**
     * The what codes 0, 1, 28 and 29 share one handler switch, so they must stay distinct.
     */
    private final int MSG_TYPE_S = 0;//请求成功返回值
    private final int MSG_TYPE_E = 1;//请求失败




    /**
     * Holds the raw year strings from the server, without the "学年" suffix; an empty list makes the
     * next tap on the year row fetch again.
     */
    private List<String> mYears;
    private final static int MSG_YEARS_S = 28;
    private final static int MSG_YEARS_E = 29;

    private CustomDialogUtil mCustomDialogUtil;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            switch (what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    // A null bean only closes the dialog, and nothing opens.
                    QueryCreditBean creditBean = (QueryCreditBean) msg.obj;
                    if (creditBean != null) {
                        skip("data", creditBean, AdvertiseActivity.class, false);
                    }
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String msgError = (String) msg.obj;
                    ToastUtil.showLong(QueryCreditActivity.this, msgError);
                    break;
                case MSG_YEARS_S:
                    mCustomDialogUtil.dismissDialog();
                    // Caches the server list, then builds display labels by appending "学年", so
                    // "2019" shows as "2019学年"; the picker writes the chosen label into mTvYear.
                    List<String> body = (List<String>) msg.obj;
                    mYears = body;
                    List<String> temp = new ArrayList<>();
                    for (int i = 0; i < mYears.size(); i++) {
                        temp.add(mYears.get(i) + "学年");
                    }
                    BottomChoosePopUtils.chooseBootomDialog(QueryCreditActivity.this, temp, mTvYear);

                    break;
                case MSG_YEARS_E:
                    mCustomDialogUtil.dismissDialog();
                    String msgError2 = (String) msg.obj;
                    ToastUtil.showLong(QueryCreditActivity.this, msgError2);
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_query_credit);
        ButterKnife.bind(this);

        // Starts empty so the first tap on the year row goes to getYears.
        mYears = new ArrayList<>();
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("学时查询");

        // Prefills both fields from the HeNanUser singleton; the user can still edit them before
        // querying.
        HeNanUser user = HeNanUser.getInstance();
        mEtIdCard.setText(user.getIdcard());
        mEtName.setText(user.getName());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvQuery:

                queryCredit();
                break;
            case R.id.llYear:
                // With a cached list the picker opens at once; otherwise it opens later from the
                // MSG_YEARS_S branch, once the fetch succeeds.
                if (mYears != null && mYears.size() >= 1) {
                    List<String> temp = new ArrayList<>();
                    for (int i = 0; i < mYears.size(); i++) {
                        temp.add(mYears.get(i) + "学年");
                    }
                    BottomChoosePopUtils.chooseBootomDialog(QueryCreditActivity.this, temp, mTvYear);
                } else {
                    getYears();
                }
                break;
        }

    }

    private void queryCredit() {
        String idCard = mEtIdCard.getText().toString();
        String name = mEtName.getText().toString();
        String year = mTvYear.getText().toString();
        // Checks run in the order ID card, name, year, and the first failure shows its toast and
        // returns without sending anything.
        if (!RegularUtil.isNID(idCard)) {
            ToastUtil.showLong(this, "请输入正确的身份证号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLong(this, "请输入姓名");
            return;
        }
        // mTvYear still holds the placeholder "请选择" until the picker has written a choice.
        if ("请选择".equals(year)) {
            ToastUtil.showLong(this, "请选择报名学年");
            return;
        }
        // Strips the suffix added for display, so "2019学年" is sent as "2019".
        year = year.replace("学年", "");
        mCustomDialogUtil.showDialog(this);

        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(this);
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("name", name);
        map.put("idcard", idCard);
        // The response is parsed into QueryCreditBean; the success callback and both failure
        // callbacks only post messages and leave all UI work to mHandler.
        baseUtils.getDataByServiceReturnObject(
                map,
                HttpUrlUtil.URL_SEARCH_CREDIT,
                QueryCreditBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object resultBean) {
                        // obtainMessage sets the what code, and obj carries the parsed bean to the
                        // handler.
                        Message message = mHandler.obtainMessage(MSG_TYPE_S);
                        message.obj = resultBean;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        // A server error and the no-network case both go to the same MSG_TYPE_E
                        // branch, carrying the error text.
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorNotNet(String errorMsg) {
                        super.errorNotNet(errorMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * 获取可选学年
     */
    private void getYears() {
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(this);
        // Sends no parameters and asks for an array of String; an error posts MSG_YEARS_E, which
        // closes the dialog and shows the message.
        baseUtils.getDataByServiceNewReturnArray(
                null,
                HttpUrlUtil.URL_COURSE_ABLE_YEARS,
                String.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object resultBean) {
                        Message message = mHandler.obtainMessage(MSG_YEARS_S);
                        message.obj = resultBean;
                        mHandler.sendMessage(message);

                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        Message message = mHandler.obtainMessage(MSG_YEARS_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no dialog, toast or navigation runs for a response that arrives
        // after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
