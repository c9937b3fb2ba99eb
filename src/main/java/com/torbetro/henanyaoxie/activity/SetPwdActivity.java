/*
 * Lets the user choose a password, then passes the phone and code from the launching Intent, plus
 * that password, on to PerfectRegisterInfoActivity. The password must pass RegularUtil.isPassword
 * and match the second field before anything is passed on. initView binds the views and reads the
 * extras that setListener and submitPwd rely on. onDestroy clears any messages still pending on
 * mHandler.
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
import com.torbetro.henanyaoxie.utils.EditTextFocusUtils;
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;

/**
 * Description 设置密码
 **/
public class SetPwdActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.etPwd)
    EditText mEtPwd;
    @BindView(R.id.viewPwd)
    View mViewPwd;
    @BindView(R.id.etPwdAgain)
    EditText mEtPwdAgain;
    @BindView(R.id.viewPwdAgain)
    View mViewPwdAgain;
    /**
     * Read from the launching Intent's "phone" and "code" extras in initView; each is null if its
     * extra is absent, and both are passed on unchanged.
     */
    private String mPhone, mCode;
    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Message codes for mHandler: the success case expects the password as a String in msg.obj,
     * and the failure case expects text that it shows as a toast.
     */
    private final int MSG_PWD_S = 0, MSG_PWD_E = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PWD_S:
                    mCustomDialogUtil.dismissDialog();
                    String mPwd = (String) msg.obj;
                    String[] names = {"code", "phone", "pwd"};
                    Serializable[] values = {mCode, mPhone, mPwd};
                    skip(names, values, PerfectRegisterInfoActivity.class, true);
                    break;
                case MSG_PWD_E:
                    mCustomDialogUtil.dismissDialog();
                    String result = (String) msg.obj;
                    ToastUtil.showLong(SetPwdActivity.this, result);
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        ButterKnife.bind(this);
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        // Both fields get the same 16-character cap, which matches the upper bound in the length
        // message that submitPwd shows.
        InputFilterUtil.editNoEmojiLength(this, mEtPwd, 16);
        InputFilterUtil.editNoEmojiLength(this, mEtPwdAgain, 16);

        //加载圈
        mCustomDialogUtil = new CustomDialogUtil();
        //接收参数
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each password field is paired with its own indicator view, so focus feedback stays
        // separate for the two inputs.
        EditTextFocusUtils.editTextFocusChange(mEtPwdAgain, mViewPwdAgain);
        EditTextFocusUtils.editTextFocusChange(mEtPwd, mViewPwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSubmit:
                submitPwd();
                break;
        }
    }

    private void submitPwd() {
        String mPwd = mEtPwd.getText().toString();
        String mPwdAgain = mEtPwdAgain.getText().toString();
        // The format check runs before the comparison, so an entry that fails both checks reports
        // only the length message.
        if (!RegularUtil.isPassword(mPwd)) {
            ToastUtil.showLong(this, "密码长度为6-16位");
            return;
        }
        if (!mPwd.equals(mPwdAgain)) {
            ToastUtil.showLong(this, "两次输入密码不一致");
        } else {
            // Names and values are built in matching order, so "code", "phone" and "pwd" each sit
            // at the same index as mCode, mPhone and the raw password text.
            String[] names = {"code", "phone", "pwd"};
            Serializable[] values = {mCode, mPhone, mPwd};
            skip(names, values, PerfectRegisterInfoActivity.class, true);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so no message is handled
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
