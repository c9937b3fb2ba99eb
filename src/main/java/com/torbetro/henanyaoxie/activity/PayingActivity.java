/*
 * Lets the user pay a yearly training fee, for the year passed as the intent extra "year", by
 * Alipay or WeChat. initView sets up the WeChat API, shows a fixed price and starts two requests:
 * one reveals the payment rows the server enables, and the other checks whether payment is
 * switched off and, if so, posts MSG_CLOSE_PAY to mHandler. Submitting requires a chosen method in
 * mType and then agreement in a modal dialog. After that, toPay asks the same URL for an order
 * with pay_type 1 or 2 and hands the order to the Alipay SDK on a worker thread or to WeChat
 * through api. Alipay results return through mHandler, WeChat success is read from
 * HNYXApplication.wxCode in onResume, and both lead to PaySuccessActivity.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.MainActivity;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.PayResult;
import com.torbetro.henanyaoxie.bean.PayTypeBean;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayingActivity extends BaseActivity {


    @BindView(R.id.imgAlipay)
    ImageView mImgAlipay;
    @BindView(R.id.imgWeixin)
    ImageView mImgWeixin;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvPrice)
    TextView mTvPrice;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvYearPay)
    TextView mTvYearPay;
    @BindView(R.id.rlZHifubao)
    RelativeLayout mRlZHifubao;
    @BindView(R.id.rlWeixin)
    RelativeLayout mRlWeixin;
    /**
     * Taken from the intent extra and used in the title text and as the "year" parameter of both
     * order requests; if the extra is absent, the title is built with "null".
     */
    private String mYear;
    /**
     * -1 means no method is chosen yet, 0 means Alipay and 1 means WeChat; only the image taps in
     * onClick change it.
     */
    private int mType = -1;
    /**
     * Set to a fixed 200 and shown with ".00" appended, e.g. "¥200.00"; it is not sent with the
     * order requests.
     */
    private int mRealPrice;
    /**
     * Tracks the agreement toggle inside the payment dialog; payDialog resets it on each opening.
     */
    private boolean mIsAgree;
    /**
     * Created in initView and used later both to check the WeChat installation and to send the
     * PayReq.
     */
    private IWXAPI api;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_paying);
        ButterKnife.bind(this);
        mTvTitle.setText("待支付");

        // The same app id string is used to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        mYear = getIntent().getStringExtra("year");
        mTvName.setText("缴纳" + mYear + "年度培训费");

        mRealPrice = 200;
        mTvPrice.setText("¥" + mRealPrice + ".00");
        mTvYearPay.setText("¥" + mRealPrice + ".00");
        //获取支付方式
        getPayType();
        //支付是否关闭
        PayingCloseNet();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgAlipay:
                mType = 0;
                mImgAlipay.setImageResource(R.mipmap.icon_right);
                mImgWeixin.setImageResource(R.mipmap.icon_right_no);
                break;
            case R.id.imgWeixin:
                mType = 1;
                mImgAlipay.setImageResource(R.mipmap.icon_right_no);
                mImgWeixin.setImageResource(R.mipmap.icon_right);
                break;
            case R.id.tvSubmitPay:
                // Submitting without a chosen method only shows a hint, so toPay is reached with
                // mType 0 or 1.
                if (mType == -1) {
                    ToastUtil.snakeBarToast(context, "请选择支付方式");
                    return;
                }
                payDialog();
                break;
        }
    }

    private void payDialog() {
        // Resetting here makes every new dialog start unagreed, even if the user agreed in a
        // dialog they then cancelled.
        mIsAgree = false;
        LayoutInflater inflater = LayoutInflater.from(PayingActivity.this);
        View textEntryView = inflater.inflate(R.layout.dialog_paying_tip, null);
        final TextView tvAgree = (TextView) textEntryView.findViewById(R.id.tvAgree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsAgree = !mIsAgree;
                // The icon is swapped on each tap so the check mark always mirrors mIsAgree.
                Drawable drawable = mIsAgree ? getResources().getDrawable(R.mipmap.icon_multiple_s) : getResources().getDrawable(R.mipmap.icon_multiple);
                tvAgree.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }
        });
        // Because the dialog is not cancelable, back or outside taps do not close it; only
        // tvCancel, or tvSubmit after agreeing, dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(PayingActivity.this)
                .setTitle("网课报名须知")
                .setView(textEntryView)
                .setCancelable(false)
                .show();
        TextView btnCancel = (TextView) textEntryView.findViewById(R.id.tvCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btnSubmit = (TextView) textEntryView.findViewById(R.id.tvSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement the dialog stays open and only a toast asks the user to agree
                // first.
                if (!mIsAgree) {
                    ToastUtil.showLong(PayingActivity.this, "请先同意");
                }else {
                    dialog.dismiss();
                    toPay();
                }
            }
        });
    }

    private void toPay() {
        // The flag is set as soon as the user confirms, before either order request has a result.
        HNYXApplication.mCourseClearRefresh = true;//我的课程界面需要刷新
        // Any value other than 0 takes the WeChat branch; both branches send the year and differ
        // only in pay_type ("1" for Alipay, "2" for WeChat).
        if (mType == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("year", mYear);
            params.put("pay_type", "1");
            payAlipay(params, HttpUrlUtil.URL_YEAR_PAY);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("year", mYear);
            params.put("pay_type", "2");
            wxpay(params, HttpUrlUtil.URL_YEAR_PAY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信支付成功
        if (HNYXApplication.wxCode == 0) {
            ToastUtil.showToast(PayingActivity.this, "支付成功", R.mipmap.dui, 1000);
            mHandler.sendEmptyMessageDelayed(MAG_PAY_WX_S, 1000);
            HNYXApplication.wxCode = -1000;
        }
    }


    /**
     * 获取支付方式
     */
    private void getPayType() {
        // Each request creates its own dialog helper, so the dismiss in either callback closes the
        // dialog shown here.
        final CustomDialogUtil customDialogUtil = new CustomDialogUtil();
        customDialogUtil.showDialog(this);
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(PayingActivity.this);
        baseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_PAY_TYPE, PayTypeBean.class,
                new CacheManager.SingleBeanResultObserver<PayTypeBean>() {
                    @Override
                    public void result(PayTypeBean obj) {
                        customDialogUtil.dismissDialog();
                        // Rows are only ever made visible: a flag other than 1, or a null bean,
                        // leaves a row as the layout defined it.
                        if (obj != null) {
                            //支付宝
                            if (obj.pay_alipay == 1) {
                                mRlZHifubao.setVisibility(View.VISIBLE);
                            }
                            //微信
                            if (obj.pay_weixin == 1) {
                                mRlWeixin.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void error(final String errMsg) {
                        super.error(errMsg);
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customDialogUtil.dismissDialog();
                                // A null or empty error is replaced with a generic retry message
                                // before it is shown.
                                String errStr = errMsg;
                                if (TextUtils.isEmpty(errStr)) {
                                    errStr = "请求数据异常，请稍后再试!";
                                }
                                ToastUtil.showToast(PayingActivity.this, errStr, R.mipmap.cuo, 1000);
                            }
                        });

                    }
                });
    }


    /**
     * 支付宝
     */
    private void payAlipay(Map<String, Object> params, String url) {
        final CustomDialogUtil customDialogUtil = new CustomDialogUtil();
        customDialogUtil.showDialog(this);
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(PayingActivity.this);
        // The returned data string is passed unchanged to the Alipay SDK as the order info.
        baseUtils.getDataByServiceReturnData(params, url, new CacheManager.SingleBeanResultObserver<String>() {
            @Override
            public void result(final String data) {
                Log.e("-----", "---支付宝----" + data);
                customDialogUtil.dismissDialog();

                try {
                    // 完整的符合支付宝参数规范的订单信息
                    final String payInfo = data;
                    // The SDK call's raw result string is posted to mHandler as
                    // MSG_PAY_ALIPAY_RESULT, and its status is evaluated there.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayingActivity.this);
                            String result = alipay.pay(payInfo, true);
                            Log.e("-------", "----支付毁掉的接口----"+result);
                            Message msg = mHandler.obtainMessage(MSG_PAY_ALIPAY_RESULT);
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("------", "-------" + e.getMessage());
                    HNYXApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(PayingActivity.this, "数据异常，支付失败", R.mipmap.cuo, 1000);
                        }
                    });
                }
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customDialogUtil.dismissDialog();
                        String errStr = errMsg;
                        if (TextUtils.isEmpty(errStr)) {
                            errStr = "请求数据异常，请稍后再试!";
                        }
                        // An error prefixed "299-" has the prefix stripped, so "299-xyz" toasts
                        // "xyz" for 3000 ms, and MakeupListActivity is opened after a further 3000
                        // ms; other errors only toast.
                        if (errStr.startsWith("299-")) {
                            errStr = errStr.replace("299-", "");
                            HNYXApplication.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    skip(MakeupListActivity.class, false);
                                }
                            }, 3000);
                        }
                        ToastUtil.showToast(PayingActivity.this, errStr, R.mipmap.cuo, 3000);
                    }
                });

            }
        });
    }


    /**
     * 微信
     */
    private void wxpay(Map<String, Object> params, String url) {
        final CustomDialogUtil customDialogUtil = new CustomDialogUtil();
        customDialogUtil.showDialog(this);
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(PayingActivity.this);
        baseUtils.getDataByServiceReturnData(params, url, new CacheManager.SingleBeanResultObserver<String>() {
            @Override
            public void result(String data) {
                Log.e("-----", "---微信----" + data);
                customDialogUtil.dismissDialog();
                try {
                    // The response is JSON whose "wxpay" field is read as a string and parsed
                    // again; optString returns "" for missing keys, so absent fields reach the
                    // PayReq as empty strings rather than failing.
                    JSONObject jsonObject = new JSONObject(data);
                    String order_sn = jsonObject.optString("order_sn");
                    JSONObject wxpay = new JSONObject(jsonObject.optString("wxpay"));

                    //微信支付参数
                    String appId = wxpay.optString("appid");
                    String noncestr = wxpay.optString("noncestr");
                    String prepayid = wxpay.optString("prepayid");
                    String sign = wxpay.optString("sign");
                    String timestamp = wxpay.optString("timestamp");
                    String partnerid = wxpay.optString("partnerid");
                    String packageValue = wxpay.optString("package");
                    // The request is only sent when isWeChatAppInstalled passes; otherwise the
                    // user is told to install or upgrade WeChat and nothing is sent.
                    if (isWeChatAppInstalled()) {
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = partnerid;
                        request.prepayId = prepayid;
                        request.nonceStr = noncestr;
                        request.timeStamp = timestamp;
                        request.packageValue = packageValue;
                        request.sign = sign;
                        // Sending the request returns no payment result here; the outcome is
                        // picked up through HNYXApplication.wxCode in onResume.
                        api.sendReq(request);
                    } else {
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(PayingActivity.this, "您未安装最新版本微信，不支持微信支付，" +
                                        "请安装或升级微信版本");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("------", "-------" + e.getMessage());
                    HNYXApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(PayingActivity.this, "数据异常，支付失败", R.mipmap.cuo, 1000);
                        }
                    });
                }
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customDialogUtil.dismissDialog();
                        String errStr = errMsg;
                        if (TextUtils.isEmpty(errStr)) {
                            errStr = "请求数据异常，请稍后再试!";
                        }
                        // Same "299-" handling as the Alipay path: the prefix is stripped for the
                        // toast and MakeupListActivity opens after 3000 ms.
                        if (errStr.startsWith("299-")) {
                            errStr = errStr.replace("299-", "");
                            HNYXApplication.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    skip(MakeupListActivity.class, false);
                                }
                            }, 3000);
                        }
                        ToastUtil.showToast(PayingActivity.this, errStr, R.mipmap.cuo, 3000);
                    }
                });

            }
        });
    }

    /**
     * Returns true only when WeChat is installed and its reported API level is at least the fixed
     * minimum compared below.
     */
    public boolean isWeChatAppInstalled() {
        if (api.isWXAppInstalled()) {//判断 微信是否安装
            if (api.getWXAppSupportAPI() >= 570425345) {//判断 微信支付功能
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Message codes for mHandler; each one matches one case in handleMessage.
     */
    public final int MSG_PAY_ALIPAY_RESULT = 0;
    public final int MAG_PAY_WX_S = 1;
    public final int MSG_CLOSE_PAY = 3;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_ALIPAY_RESULT:
                    // PayResult parses the raw Alipay result string; only resultStatus decides
                    // what happens next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();

                    // Only status "9000" opens PaySuccessActivity; any other status leaves the
                    // user on this screen with no message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        skip(PaySuccessActivity.class, true);
                    }

                    break;
                case MAG_PAY_WX_S:
                    skip(PaySuccessActivity.class, true);
                    break;

                case MSG_CLOSE_PAY:
                    // Both buttons behave the same: they dismiss the dialog, call
                    // ActivityCollector.finishOther(MainActivity.class) and finish this activity,
                    // so the user cannot stay here once payment is reported closed.
                    DialogFactory.TipDialogBuilder tipDialogBuilder = new DialogFactory.TipDialogBuilder(PayingActivity.this);
                    tipDialogBuilder.message("支付已关闭").showCloseIcon(true)
                            .positiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCollector.finishOther(MainActivity.class);
                                    finish();
                                }
                            }).negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ActivityCollector.finishOther(MainActivity.class);
                            finish();
                        }
                    }).build().create(false);
                    break;
            }
        }
    };

    /**
     * Fetches the payment switch with no parameters. Only a response with code "200" whose data
     * has is_pay_on "1" posts MSG_CLOSE_PAY; any other value, or a parse exception (which is
     * swallowed), leaves payment usable.
     */
    public void PayingCloseNet() {
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(PayingActivity.this);
        baseUtils.getDataByServiceReturnJson(null, HttpUrlUtil.URL_CLOSE_PAY, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object obj) {
                if (obj.toString() != null && !obj.toString().isEmpty()){
                    Log.e("支付接口状态",obj.toString());
                    try {
                        JSONObject objJson = new JSONObject(obj.toString());
                        if(objJson.optString("code").equals("200")){
                            // "data" is read with optString, which returns an object's JSON text,
                            // so it parses whether the server sends it as an object or as a
                            // string.
                            JSONObject jsonObject = new JSONObject(objJson.optString("data"));
                            if(jsonObject.optString("is_pay_on").equals("1")){//0:开启支付功能  1：关闭支付功能
                                Message msg = mHandler.obtainMessage(MSG_CLOSE_PAY);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
    }
}
