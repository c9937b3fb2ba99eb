/*
 * Resets a forgotten password in two requests. getCode sends a verification code to the entered
 * phone. submitPwd checks all five fields locally and then posts the ID card, phone, code and both
 * passwords. Network callbacks only post Messages to mHandler, which dismisses the progress
 * dialog, drives the TimerButton lock and countdown, and shows the result. After a successful
 * reset, the returned user goes to LoginHandleUtils.loginSuccess, and a follow-up message closes
 * the login screens and this one.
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
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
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

//忘记密码
public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.etIdCard)
    EditText mEtIdCard;
    @BindView(R.id.viewIdCard)
    View mViewIdCard;
    @BindView(R.id.etPhone)
    EditText mEtPhone;
    @BindView(R.id.viewPhone)
    View mViewPhone;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.viewCode)
    View mViewCode;
    @BindView(R.id.etPwd)
    EditText mEtPwd;
    @BindView(R.id.viewPwd)
    View mViewPwd;
    @BindView(R.id.etPwdAgain)
    EditText mEtPwdAgain;
    @BindView(R.id.viewPwdAgain)
    View mViewPwdAgain;
    @BindView(R.id.timerButton)
    TimerButton mTimerButton;

    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    //获取验证码
    private final int MSG_TYPE_CODE_S = 0;
    /**
     * Values 0, 1, 3, 4 and 5 only need to differ from one another, since mHandler is the only
     * place they are read.
     */
    private final int MSG_TYPE_CODE_E = 1;
    //修改密码
    private final int MSG_TYPE_LOGIN_S = 3;
    private final int MSG_TYPE_LOGIN_E = 4;
    //跳转
    private final int MSG_TYPE_FINISH = 5;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        // The header title and its divider line are hidden on this screen.
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each of the five inputs is paired the same way with the View bound beside it in the
        // layout.
        EditTextFocusUtils.editTextFocusChange(mEtPhone, mViewPhone);
        EditTextFocusUtils.editTextFocusChange(mEtCode, mViewCode);
        EditTextFocusUtils.editTextFocusChange(mEtPwd, mViewPwd);
        EditTextFocusUtils.editTextFocusChange(mEtPwdAgain, mViewPwdAgain);
        EditTextFocusUtils.editTextFocusChange(mEtIdCard, mViewIdCard);
    }

    /**
     * ButterKnife wires these three ids to this method when bind runs in initView, so clicks reach
     * it only after initView.
     */
    @Override
    @OnClick({R.id.imgBack, R.id.timerButton, R.id.tvSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            //获取验证码
            case R.id.timerButton:
                getCode();
                break;

            case R.id.tvSubmit:
                submitPwd();
                break;
        }
    }

    //修改密码
    private void submitPwd() {

        // Checks run in field order and stop at the first failure, so only one message shows; only
        // the ID card is trimmed, while the phone, code and passwords are checked and sent as
        // typed.
        String idCard = mEtIdCard.getText().toString().trim();
        if (!RegularUtil.isNID(idCard)) {
            ToastUtil.snakeBarToast(context, "身份证格式不正确!");
            return;
        }

        String phone = mEtPhone.getText().toString();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
            return;
        }

        String code = mEtCode.getText().toString();
        if (!RegularUtil.isVCode(code)) {
            ToastUtil.snakeBarToast(context, "验证码错误，请重新输入!");
            return;
        }

        String pwd = mEtPwd.getText().toString();
        String pwdAgain = mEtPwdAgain.getText().toString();
        // The format check runs on the first password only; the second must then equal it exactly,
        // including case and spaces.
        if (!RegularUtil.isPassword(pwd)) {
            ToastUtil.showLong(this, "密码长度为6-16位");
            return;
        }

        if (!pwd.equals(pwdAgain)) {
            ToastUtil.showLong(this, "两次输入密码不一致");
            return;
        }

        //提交修改密码
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("vcode", code);
        paramMap.put("password", pwd);
        paramMap.put("confirm_password", pwdAgain);
        paramMap.put("forget_idcard", idCard);

        // The reply is parsed as HeNanUser; network errors and other errors both post
        // MSG_TYPE_LOGIN_E, so there is a single failure path.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(paramMap, HttpUrlUtil.URL_FORGET_PWD, HeNanUser.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_LOGIN_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_LOGIN_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_LOGIN_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }


    //获取验证码
    private void getCode() {
        String phone = mEtPhone.getText().toString();
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
            return;
        }
        //获取验证码
        mTimerButton.lock();
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        mHttpServiceBaseUtils.getDataByServiceReturnData(paramMap, HttpUrlUtil.URL_FORGET_PASSWORD_SENDCODE, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object data) {
                // Success carries no payload, so an empty message is enough to start the
                // countdown.
                mHandler.sendEmptyMessage(MSG_TYPE_CODE_S);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_CODE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_CODE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_TYPE_CODE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(ForgetPwdActivity.this, "验证码已发送", R.mipmap.dui, 2000);
                    // The countdown starts only after the server accepts the request, not when the
                    // button is pressed.
                    mTimerButton.run();
                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    mTimerButton.requestFocus();
                    break;

                case MSG_TYPE_CODE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Unlocking lets the user ask for a new code right away after any failure,
                    // network or otherwise.
                    mTimerButton.unLock();
                    String msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        ToastUtil.showToast(ForgetPwdActivity.this, msg1, R.mipmap.cuo, 2000);
                    }
                    break;

                case MSG_TYPE_LOGIN_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(ForgetPwdActivity.this, "密码修改成功", R.mipmap.dui, 1000);
                    HeNanUser heNanUser = (HeNanUser) msg.obj;
                    LoginHandleUtils.loginSuccess(heNanUser);
                    // The finish step is queued as a separate message, so it runs after this case
                    // returns and after loginSuccess has been called with the returned user.
                    mHandler.sendEmptyMessage(MSG_TYPE_FINISH);
                    break;

                case MSG_TYPE_LOGIN_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg2 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg2)) {
                        ToastUtil.showToast(ForgetPwdActivity.this, msg2, R.mipmap.cuo, 2000);
                    }
                    break;

                case MSG_TYPE_FINISH:
                    // Asks ActivityCollector to finish LoginActivity and then CodeLoginActivity
                    // before this screen finishes itself.
                    ActivityCollector.finish(LoginActivity.class);
                    ActivityCollector.finish(CodeLoginActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages, including a queued MSG_TYPE_FINISH, so none of them run after
        // destroy.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
