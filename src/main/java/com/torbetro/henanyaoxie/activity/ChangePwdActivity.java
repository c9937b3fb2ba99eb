/*
 * Changes the signed-in user's password. Three inputs are limited to 16 characters. Submitting
 * checks the old password, the new password and that the two new entries match, then posts them
 * with the user's phone number. The request callbacks post messages to mHandler. On success it
 * toasts and finishes the screen one second later; on failure it shows the error text. onDestroy
 * clears pending messages so the delayed finish can't run after the activity is gone.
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
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.etOldPwd)
    EditText mEtOldPwd;
    @BindView(R.id.viewOldPwd)
    View mViewOldPwd;
    @BindView(R.id.etPwd)
    EditText mEtPwd;
    @BindView(R.id.viewPwd)
    View mViewPwd;
    @BindView(R.id.etPwdAgain)
    EditText mEtPwdAgain;
    @BindView(R.id.viewPwdAgain)
    View mViewPwdAgain;

    private CustomDialogUtil mCustomDialogUtil;


    /**
     * Message codes switched on by mHandler; MSG_FINISH is only sent delayed from the success
     * branch.
     */
    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(ChangePwdActivity.this, "密码修改成功");
                    // The 1000 ms delay leaves time for the success toast before the screen
                    // closes.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(ChangePwdActivity.this, error);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Must run after setContentView and before any bound field is used below.
        ButterKnife.bind(this);
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        // The 16-character limit matches the upper bound named in the 6-16 validation messages.
        InputFilterUtil.editNoEmojiLength(this, mEtOldPwd, 16);
        InputFilterUtil.editNoEmojiLength(this, mEtPwd, 16);
        InputFilterUtil.editNoEmojiLength(this, mEtPwdAgain, 16);

        mCustomDialogUtil = new CustomDialogUtil();
        // Pairs each input with its underline view.
        EditTextFocusUtils.editTextFocusChange(mEtPwdAgain, mViewPwdAgain);
        EditTextFocusUtils.editTextFocusChange(mEtPwd, mViewPwd);
        EditTextFocusUtils.editTextFocusChange(mEtOldPwd, mViewOldPwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSubmit:
                submitPwd();
                break;
        }
    }

    /**
     * 提交密码
     */
    private void submitPwd() {
        String pwd = mEtPwd.getText().toString();
        String pwdAgain = mEtPwdAgain.getText().toString();
        String oldPwd = mEtOldPwd.getText().toString();

        // Checks run in order: old password, new password, then match. The first failure toasts
        // and returns before the dialog is shown or any request is sent.
        if (!RegularUtil.isPassword(oldPwd)) {
            ToastUtil.showLong(this, "当前密码长度为6-16位");
            return;
        }

        if (!RegularUtil.isPassword(pwd)) {
            ToastUtil.showLong(this, "密码长度为6-16位");
            return;
        }

        // Exact, case-sensitive comparison; pwd has already passed the format check, so an equal
        // pwdAgain passes it too.
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.showLong(this, "两次输入密码不一致");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("old_password", oldPwd);
        map.put("new_password", pwd);
        map.put("confirm_password", pwdAgain);
        // The phone number comes from the HeNanUser singleton, not from any input on this screen.
        map.put("phone", HeNanUser.getInstance().getPhone());

        new HttpServiceBaseUtils(this).getDataByServiceReturnData(
                map,
                HttpUrlUtil.URL_CHANGE_PWD,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        mHandler.sendEmptyMessage(MSG_TYPE_S);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }

                    // A no-network failure takes the same MSG_TYPE_E path, so the dialog is still
                    // dismissed and the text shown.
                    @Override
                    public void errorNotNet(String msg) {
                        super.errorNotNet(msg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, including a queued MSG_FINISH or a result
        // that arrived late, so the handler does nothing after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
