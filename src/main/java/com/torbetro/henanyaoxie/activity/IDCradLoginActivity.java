/*
 * Logs a user in with a phone number, an SMS code, an ID card number and a password. getCode
 * checks the phone number, locks the timer button and asks the server to send a code. login checks
 * all four inputs and posts them. Each network callback only wraps its outcome in a Message for
 * mHandler, which dismisses the progress dialog, shows toasts and updates the views. onDestroy
 * removes pending messages, including the delayed finish that follows a successful login.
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
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.EditTextFocusUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.TimerButton;

import java.util.HashMap;
import java.util.Map;

public class IDCradLoginActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.etPhone)
    EditText mEtPhone;
    @BindView(R.id.viewPhone)
    View mViewPhone;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.timerButton)
    TimerButton mTimerButton;
    @BindView(R.id.viewCode)
    View mViewCode;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;
    @BindView(R.id.viewIdCard)
    View mViewIdCard;
    @BindView(R.id.etIdCard)
    EditText mEtIdCard;
    @BindView(R.id.viewPwd)
    View mViewPwd;
    @BindView(R.id.etPwd)
    EditText mEtPwd;

    /**
     * One progress dialog is shown before each request, and every handler branch except MSG_FINISH
     * dismisses it.
     */
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * The message codes are login success, login error, delayed finish, code sent and code failed.
     * Only mHandler reads them.
     */
    private final int MSG_TYPS_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;
    private final int MSG_CODE_S = 3;
    private final int MSG_CODE_E = 4;
    /**
     * A Handler built without a Looper uses the thread that creates it. The activity is created on
     * the main thread, so these branches run there even when the callbacks arrive from elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPS_S:
                    mCustomDialogUtil.dismissDialog();
                    // msg.obj is the HeNanUser that login's request parsed from the server reply.
                    LoginHandleUtils.loginSuccess((HeNanUser) msg.obj);
                    ToastUtil.showLong(IDCradLoginActivity.this, "登录成功");
                    // finish is posted 1000 ms later instead of called now, so the activity stays
                    // open while the success toast first appears.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(IDCradLoginActivity.this, error);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_CODE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(IDCradLoginActivity.this, "发送成功", R.mipmap.dui, 2000);
                    // The code was sent, so the countdown starts, and focus is moved onto the
                    // button.
                    mTimerButton.run();
                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    mTimerButton.requestFocus();
                    break;
                case MSG_CODE_E:
                    mCustomDialogUtil.dismissDialog();
                    // unLock releases the lock that getCode set, so the user can ask for a code
                    // again after a failure.
                    mTimerButton.unLock();
                    String msgError = (String) msg.obj;
                    // An empty error text closes the dialog without any toast.
                    if (!TextUtils.isEmpty(msgError)) {
                        ToastUtil.showToast(IDCradLoginActivity.this, msgError, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcrad_login);
        ButterKnife.bind(this);

        mCustomDialogUtil = new CustomDialogUtil();
        // The title and the line are hidden, and tvEdit is shown with the text that the tvEdit
        // branch of onClick acts on.
        mViewLine.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        mTvEdit.setVisibility(View.VISIBLE);
        mTvEdit.setText("密码登录");

        EditTextFocusUtils.editTextFocusChange(mEtPhone, mViewPhone);
        EditTextFocusUtils.editTextFocusChange(mEtCode, mViewCode);
        EditTextFocusUtils.editTextFocusChange(mEtIdCard, mViewIdCard);
        EditTextFocusUtils.editTextFocusChange(mEtPwd, mViewPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // Only tvEdit and tvPwdLogin pass true to skip. The other targets pass false.
            case R.id.tvForgetPwd://忘记密码
                skip(ForgetPwdActivity.class, false);
                break;
            case R.id.tvLogin://登录
                login();
                break;
            case R.id.timerButton:
                getCode();
                break;
            case R.id.tvRegister://注册
                skip(RegisterActivity.class, false);
                break;
            case R.id.tvEdit://密码登录
                skip(LoginActivity.class, true);
                break;
            case R.id.tvPwdLogin://密码登录
                skip(CodeLoginActivity.class, true);
                break;
        }
    }


    private void getCode() {
        // The number is trimmed and checked before the button is locked, so an invalid number
        // leaves the button usable.
        final String phone = mEtPhone.getText().toString().trim();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号无效");
            return;
        }
        // The lock comes before the request, so the button stays locked until MSG_CODE_S starts
        // the countdown or MSG_CODE_E unlocks it.
        mTimerButton.lock();
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        HttpServiceBaseUtils h = new HttpServiceBaseUtils(this);
        h.getDataByServiceReturnData(map,
                HttpUrlUtil.URL_IDCARD_LOGIN_CODE, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // The reply data is not used. A reply that reaches result counts as a sent
                        // code.
                        mHandler.sendEmptyMessage(MSG_CODE_S);
                    }

                    @Override
                    public void error(String errDesc) {
                        super.error(errDesc);
                        // obtainMessage takes a Message from the pool with the code already set,
                        // and the error text travels in obj.
                        Message msg = mHandler.obtainMessage(MSG_CODE_E);
                        msg.obj = errDesc;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String errDesc) {
                        super.errorNotNet(errDesc);
                        // The no-network case is handled the same way as a server error, through
                        // MSG_CODE_E.
                        Message msg = mHandler.obtainMessage(MSG_CODE_E);
                        msg.obj = errDesc;
                        mHandler.sendMessage(msg);
                    }
                });
    }


    private void login() {
        final String phone = mEtPhone.getText().toString().trim();
        final String vcode = mEtCode.getText().toString().trim();
        final String idcard = mEtIdCard.getText().toString().trim();
        final String pwd = mEtPwd.getText().toString().trim();
        // The checks run in the order ID card, password, phone, code. The first failure shows its
        // toast and returns, so each tap shows at most one message and no dialog opens.
        if (!RegularUtil.isNID(idcard)) {
            ToastUtil.showLong(this, "身份证号不合法");
            return;
        }
        if (!RegularUtil.isPassword(pwd)) {
            ToastUtil.showLong(this, "密码不合法");
            return;
        }
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号无效");
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.showLong(this, "请输入验证码");
            return;
        }
        // The dialog opens only after every check has passed, so each path that sends a request
        // later reaches a handler branch that dismisses it.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("vcode", vcode);
        map.put("password", pwd);
        map.put("idcard", idcard);
        HttpServiceBaseUtils h = new HttpServiceBaseUtils(this);
        // Passing HeNanUser.class makes result receive the parsed user, which the MSG_TYPS_S
        // branch casts back.
        h.getDataByServiceReturnObject(map,
                HttpUrlUtil.URL_IDCARD_LOGIN, HeNanUser.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPS_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errDesc) {
                        super.error(errDesc);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                        msg.obj = errDesc;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String errDesc) {
                        super.errorNotNet(errDesc);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                        msg.obj = errDesc;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // The null token removes every pending message and callback, including a delayed
            // MSG_FINISH, so finish is not called on an activity that is already destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
