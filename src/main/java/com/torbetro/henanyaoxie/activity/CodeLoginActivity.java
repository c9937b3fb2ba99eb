/*
 * Logs the user in with a phone number and an SMS verification code, relaying service callbacks to
 * the main thread through mHandler. getCode validates the number, locks the TimerButton and asks
 * for a code. Success starts the countdown and failure unlocks the button. login checks both
 * fields and requests a HeNanUser. On success it hands the user to LoginHandleUtils.loginSuccess
 * and closes after one second. One specific server message instead redirects to the ID-card login
 * screen after one second. The remaining clickable views navigate to the register, forgot-password
 * and password-login screens.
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

/**
 * @des 验证码登录
 */
public class CodeLoginActivity extends BaseActivity {

    @BindView(R.id.etPhone)
    EditText mEtPhone;
    @BindView(R.id.viewPhone)
    View mViewPhone;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.viewCode)
    View mViewCode;
    @BindView(R.id.timerButton)
    TimerButton mTimerButton;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;

    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Values for Message.what on mHandler. Each request sends the same code from error and from
     * errorNotNet, so network failures and service errors are shown the same way.
     */
    private final int MSG_TYPS_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;
    private final int MSG_CODE_S = 3;
    private final int MSG_CODE_E = 4;
    private final int MSG_IDCARD_LOGIN = 5;

    /**
     * Created during activity construction on the main thread, so every branch can safely touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPS_S:
                    mCustomDialogUtil.dismissDialog();
                    HeNanUser user = (HeNanUser) msg.obj;
                    LoginHandleUtils.loginSuccess(user);
                    ToastUtil.showLong(CodeLoginActivity.this, "登录成功");
                    // Finishing goes through a delayed MSG_FINISH instead of calling finish() at
                    // once, so the success toast shows before the screen closes.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    ToastUtil.showLong(CodeLoginActivity.this, msg1);
                    // An exact match against the server's message text. If that wording differs,
                    // the error is only toasted and no redirect happens.
                    if ("该手机号有多个用户同时使用，使用身份证号登陆绑定".equals(msg1)) {
                        mHandler.sendEmptyMessageDelayed(MSG_IDCARD_LOGIN, 1000);
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_CODE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(CodeLoginActivity.this, "发送成功", R.mipmap.dui, 2000);
                    // Starts the countdown on the button that getCode locked, then moves focus
                    // onto it.
                    mTimerButton.run();
                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    mTimerButton.requestFocus();
                    break;
                case MSG_CODE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Undoes the lock from getCode so the user can request a code again. The toast
                    // is skipped for an empty message.
                    mTimerButton.unLock();
                    String msg2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg2)) {
                        ToastUtil.showToast(CodeLoginActivity.this, msg2, R.mipmap.cuo, 2000);
                    }

                    break;
                case MSG_IDCARD_LOGIN:
                    skip(IDCradLoginActivity.class, true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        // Reuses the shared toolbar: the divider and title are hidden and tvEdit becomes the
        // "ID-card login" link.
        mViewLine.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        mTvEdit.setVisibility(View.VISIBLE);
        mTvEdit.setText("身份证登录");
        // Pairs each input with its underline view, so focus changes on the field are reflected on
        // that line.
        EditTextFocusUtils.editTextFocusChange(mEtPhone, mViewPhone);
        EditTextFocusUtils.editTextFocusChange(mEtCode, mViewCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEdit:
                skip(IDCradLoginActivity.class, true);
                break;
            case R.id.tvRegister:
                skip(RegisterActivity.class, false);
                break;
            case R.id.tvForgetPwd:
                skip(ForgetPwdActivity.class, false);
                break;
            case R.id.tvPwdLogin:
                skip(LoginActivity.class, true);
                break;
            case R.id.tvLogin:
                login();
                break;
            case R.id.timerButton:
                getCode();
                break;
        }
    }

    /***
     *  获取验证码
     */
    private void getCode() {
        // The trimmed number must pass RegularUtil.isMobileNO before anything else happens. An
        // invalid number returns without locking the button or sending a request.
        String phone = mEtPhone.getText().toString().trim();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号无效");
            return;
        }
        // Locks the button before the request. The MSG_CODE_S branch calls run() and the
        // MSG_CODE_E branch calls unLock(), so each outcome releases or advances it.
        mTimerButton.lock();
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);

        new HttpServiceBaseUtils(this).getDataByServiceReturnData(
                map, HttpUrlUtil.URL_LOGIN_SEND_CODE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // The response body is ignored, and only the fact of success is posted.
                        mHandler.sendEmptyMessage(MSG_CODE_S);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_CODE_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }

                    @Override
                    public void errorNotNet(String msg) {
                        super.errorNotNet(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_CODE_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }
                });
    }

    /***
     *  登陆
     */
    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号无效");
            return;
        }
        // Only checks that a code was entered. Whether it is correct is decided by the server's
        // answer.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showLong(this, "请输入验证码");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", phone);
        map.put("vcode", code);

        // The response is parsed as a HeNanUser, which the MSG_TYPS_S branch casts from msg.obj
        // and passes to LoginHandleUtils.loginSuccess.
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(map,
                HttpUrlUtil.URL_VCODE_LOGIN,
                HeNanUser.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPS_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_TYPE_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }

                    @Override
                    public void errorNotNet(String msg) {
                        super.errorNotNet(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_TYPE_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes the pending delayed MSG_FINISH or MSG_IDCARD_LOGIN, so neither fires after
        // the activity is destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

}
