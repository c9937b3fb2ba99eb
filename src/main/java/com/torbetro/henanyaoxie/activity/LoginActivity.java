/*
 * Signs in with a phone number and password. initView sets up the layout and turns the top-right
 * text into a shortcut to ID-card login; other taps open registration, password recovery or code
 * login. login checks both fields locally, posts them, and routes the result through mHandler. On
 * success it stores the returned HeNanUser via LoginHandleUtils and closes the screen a second
 * later. On failure it shows the server text and, for one specific message, opens ID-card login
 * after a second.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.view_phone)
    View mViewPhone;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.view_pwd)
    View mViewPwd;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.view_line)
    View mViewLine;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;
    @BindView(R.id.tvLogin)
    TextView mTvLogin;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message kinds for mHandler: MSG_TYPS_S carries a HeNanUser and MSG_TYPE_E a message string.
     */
    private final int MSG_TYPS_S = 0, MSG_TYPE_E = 1, MSG_FINISH = 2, MSG_IDCARD_LOGIN = 3;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPS_S:
                    mCustomDialogUtil.dismissDialog();
                    // The success message's obj is cast to HeNanUser, the class passed to
                    // getDataByServiceReturnObject.
                    LoginHandleUtils.loginSuccess((HeNanUser) msg.obj);
                    ToastUtil.showLong(LoginActivity.this, "登录成功");
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg_err = (String) msg.obj;
                    ToastUtil.showLong(LoginActivity.this, msg_err);
                    // Exact match on the server text saying the phone number is shared by several
                    // users. Only then is the user moved to ID-card login, one second later, after
                    // the toast; any other wording just leaves the toast.
                    if ("该手机号有多个用户同时使用，使用身份证号登陆绑定".equals(msg_err)) {
                        mHandler.sendEmptyMessageDelayed(MSG_IDCARD_LOGIN, 1000);
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_IDCARD_LOGIN:
                    skip(IDCradLoginActivity.class, true);
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        // Limits the password field through InputFilterUtil with a length argument of 16.
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtPwd, 16);
        // The shared title bar is reused here: the title and divider are hidden, and the edit text
        // is shown as the ID-card login entry handled under R.id.tvEdit.
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mTvEdit.setVisibility(View.VISIBLE);
        mTvEdit.setText("身份证登录");
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Ties each input's focus to its underline view.
        EditTextFocusUtils.editTextFocusChange(mEtPhone, mViewPhone);
        EditTextFocusUtils.editTextFocusChange(mEtPwd, mViewPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvLogin:
                login();
                break;
            case R.id.tvRegister:
                skip(RegisterActivity.class, false);
                break;
            case R.id.tvForgetPwd:
                skip(ForgetPwdActivity.class, false);
                break;
            case R.id.tvCode:
                skip(CodeLoginActivity.class, true);
                break;
            case R.id.tvEdit:
                skip(IDCradLoginActivity.class, true);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        // The phone is checked before the password, and both are trimmed first, so surrounding
        // spaces never reach the request.
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this, "手机号码无效");
            return;
        }
        String pwd = mEtPwd.getText().toString().trim();
        if (!RegularUtil.isPassword(pwd)) {
            ToastUtil.showLong(this, "密码无效");
            return;
        }
        // The dialog shown here is dismissed only in the handler, on either success or error.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        String url = HttpUrlUtil.URL_PWD_LOGIN;
        // The error and no-network callbacks are handled the same way: both post MSG_TYPE_E with
        // the text.
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(params, url, HeNanUser.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                Message msg_s = mHandler.obtainMessage(MSG_TYPS_S);
                msg_s.obj = object;
                mHandler.sendMessage(msg_s);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message msg_err = mHandler.obtainMessage(MSG_TYPE_E);
                msg_err.obj = msg;
                mHandler.sendMessage(msg_err);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message msg_err = mHandler.obtainMessage(MSG_TYPE_E);
                msg_err.obj = msg;
                mHandler.sendMessage(msg_err);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed finish or ID-card redirect so neither runs after the activity
        // is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
