/*
 * Shows the confirmation screen after a payment, filling in the order number and payment time
 * fetched from the server. initView binds the views and creates the loading-dialog and HTTP
 * helpers, and initData then calls getAdData, which uses both helpers. The network callbacks never
 * touch views themselves; they post a success or error message to mHandler. mHandler dismisses the
 * loading dialog and either fills the two labels or shows the error as a toast.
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
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvNumberId)
    TextView mTvNumberId;
    @BindView(R.id.tvPayTime)
    TextView mTvPayTime;
    /**
     * Message codes mHandler uses to tell the success path (carrying a MemberInfoBean) from the
     * error path (carrying a String).
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        mTvTitle.setText("支付成功");
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    /**
     * Receives the order's sn and pay_time and writes each after its fixed label, e.g. sn "A1"
     * shows as "您的订单编号为：A1".
     */
    private void setData(String urlInfo, String skipDesc) {
        mTvNumberId.setText("您的订单编号为：" + urlInfo);
        mTvPayTime.setText("支付时间:" + skipDesc);
    }


    /**
     * Because the handler is created during field initialisation, it runs handleMessage on the
     * thread that constructs the activity, so view updates posted from the callbacks happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean memberInfoBean = (MemberInfoBean) msg.obj;
                    // A null bean or a bean without an order leaves both labels as the layout set
                    // them; the dialog has already been dismissed above, so the screen still stops
                    // loading.
                    if (memberInfoBean == null)
                        return;
                    if (memberInfoBean.order == null)
                        return;
                    setData(memberInfoBean.order.sn, memberInfoBean.order.pay_time);
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errStr = (String) msg.obj;
                    // A null or empty error text dismisses the dialog without any toast.
                    if (!TextUtils.isEmpty(errStr))
                        ToastUtil.showToast(PaySuccessActivity.this, errStr, R.mipmap.cuo, 2000);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getAdData();
    }

    /**
     * The loading dialog shown here is dismissed by whichever handler case the request ends in.
     * The request sends no parameters.
     */
    private void getAdData() {
        mCustomDialogUtil.showDialog(PaySuccessActivity.this);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_PAY_SUCCESS, MemberInfoBean.class,
                new CacheManager.SingleBeanResultObserver<MemberInfoBean>() {
                    @Override
                    public void result(MemberInfoBean obj) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String err) {
                        // The base error handling runs first; only then is the error text handed
                        // to mHandler.
                        super.error(err);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg.obj = err;
                        mHandler.sendMessage(msg);
                    }
                });
    }

}
