/*
 * Registers a phone number in two steps: it requests a verification code, then checks that code
 * with the server and continues to SetPwdActivity with the phone and code. Both requests share one
 * HttpServiceBaseUtils and post their outcome to mHandler, whose handleMessage does all UI work:
 * closing the progress dialog, showing toasts, driving mTimerButton and navigating. mTimerButton
 * is locked before the code request, then started through run() on success or unlocked on failure.
 */
package com.torbetro.henanyaoxie.activity;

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
import com.torbetro.henanyaoxie.utils.EditTextFocusUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.TimerButton;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {


    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;
    @BindView(R.id.viewPhone)
    View mViewPhone;
    @BindView(R.id.etPhone)
    EditText mEtPhone;
    @BindView(R.id.viewCode)
    View mViewCode;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.timerButton)
    TimerButton mTimerButton;

    /**
     * The what codes 0, 1, 3 and 4 share one handler switch, so they must stay distinct.
     */
    private final int MSG_TYPE_CODE_S = 0;//请求成功返回值
    private final int MSG_TYPE_CODE_E = 1;//请求失败

    //注册
    private final int MSG_TYPE_REGISTER_S = 3;//请求成功返回值
    private final int MSG_TYPE_REGISTER_E = 4;//请求失败

    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            switch (what) {
                case MSG_TYPE_CODE_S:
                    mCustomDialogUtil.dismissDialog();
                    // The success toast shows for 2000 ms with the check icon.
                    ToastUtil.showToast(RegisterActivity.this, "发送成功", R.mipmap.dui, 2000L);
                    mTimerButton.run();
                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    // The timer button is started and then takes focus, so the phone field loses
                    // focus after the code is sent.
                    mTimerButton.requestFocus();
                    break;
                case MSG_TYPE_CODE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Unlocking lets the user ask for a code again; an empty error text skips the
                    // toast.
                    mTimerButton.unLock();
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error))
                        ToastUtil.showToast(RegisterActivity.this, error, R.mipmap.cuo, 2000L);
                    break;
                case MSG_TYPE_REGISTER_S:
                    mCustomDialogUtil.dismissDialog();
                    // The keys array lines up with the order used in the result callback, so
                    // "code" gets the code and "phone" gets the phone.
                    Serializable[] params = (Serializable[]) msg.obj;
                    final String[] keys = {"code", "phone"};
                    skip(keys, params, SetPwdActivity.class, false);
                    break;
                case MSG_TYPE_REGISTER_E:
                    mCustomDialogUtil.dismissDialog();
                    String error2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(error2))
                        ToastUtil.showToast(RegisterActivity.this, error2, R.mipmap.cuo, 2000L);
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);


        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        // The title and its divider line are hidden on this screen.
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        // One instance serves both the code request and the code check.
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Passes each input together with its matching view to EditTextFocusUtils.
        EditTextFocusUtils.editTextFocusChange(mEtPhone,mViewPhone);
        EditTextFocusUtils.editTextFocusChange(mEtCode,mViewCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.timerButton:
                getCode();
                break;
            case R.id.tvRegister:
                register();
                break;
        }
    }

    private void getCode() {
        // The raw text is checked and sent without trimming, unlike in register.
        final String phone = mEtPhone.getText().toString();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.snakeBarToast(context, "手机号无效");
            return;
        }

        // Locked before the request starts; the handler then calls run on success or unLock on
        // failure, so each callback path ends the locked state.
        mTimerButton.lock();
        mCustomDialogUtil.showDialog(this);
        final Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        mHttpServiceBaseUtils.getDataByServiceReturnData(
                map,
                HttpUrlUtil.URL_REGISTER_SENDCODE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object resultBean) {
                        // The response body is ignored; only success matters here.
                        mHandler.sendEmptyMessage(MSG_TYPE_CODE_S);

                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_CODE_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorNotNet(String errorMsg) {
                        super.errorNotNet(errorMsg);

                        // A missing network and a server error take the same path, so the button
                        // is unlocked in both cases.
                        Message message = mHandler.obtainMessage(MSG_TYPE_CODE_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);

                    }
                });


    }

    private void register() {
        // Both values are trimmed, so surrounding spaces neither fail the checks nor reach the
        // server.
        final String phone = mEtPhone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();

        // The phone is checked before the code, and each failure shows its toast and returns
        // before the dialog opens.
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号无效");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showLong(this, "请输入验证码");
            return;
        }

        mCustomDialogUtil.showDialog(this);
        final Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The code is sent under the key vcode, while SetPwdActivity later receives it under code.
        map.put("vcode", code);
        mHttpServiceBaseUtils.getDataByServiceReturnData(
                map,
                HttpUrlUtil.URL_CHECKE_VCODE_REGISTER,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object resultBean) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_REGISTER_S);
                        // The same trimmed values checked here are packed into the message in the
                        // order code, phone.
                        msg.obj = new Serializable[]{code, phone};
                        mHandler.sendMessage(msg);

                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_REGISTER_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorNotNet(String errorMsg) {
                        super.errorNotNet(errorMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_REGISTER_E);
                        message.obj = errorMsg;
                        mHandler.sendMessage(message);
                    }
                });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so a late response cannot show toasts, touch mTimerButton or
        // open SetPwdActivity after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
