/*
 * Edits the user's self-introduction, up to 300 characters, and saves it to the server. The text
 * starts from the "data" extra, and a watcher keeps a "length/300" counter up to date while the
 * user types. saveData rejects empty input, shows a progress dialog and posts the text. The
 * callbacks report to mHandler, which either shows the error or confirms the save and finishes one
 * second later with RESULT_OK. A back tap finishes without setting a result.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人简介
 */
public class IntroduceSelfActivity extends BaseActivity {
    @BindView(R.id.etIndro)
    EditText mEtIndro;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlTop)
    RelativeLayout mRlTop;
    @BindView(R.id.tvNum)
    TextView mTvNum;

    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Handler created on the main thread, so the dialog, toast and finish calls below run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(IntroduceSelfActivity.this, "保存成功");
                    // Finishing is delayed by 1000 ms, so the success toast first appears over
                    // this screen.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(IntroduceSelfActivity.this, error);
                    break;
                case MSG_FINISH:
                    // RESULT_OK is set only on this path. Leaving through imgBack keeps Android's
                    // default result of RESULT_CANCELED, so a caller can tell whether the text was
                    // saved.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_self);
        ButterKnife.bind(this);

        mTvTitle.setText("个人介绍");
        mCustomDialogUtil = new CustomDialogUtil();

        // The cast assumes the top bar's parent is a FrameLayout and would throw otherwise. The
        // negative margin equal to the status bar height pulls the bar up by that amount.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRlTop.getLayoutParams();
        lp.topMargin = -StatusBarUtil.getStatusBarHeight(this);
        mRlTop.setLayoutParams(lp);

        // The limit of 300 here matches the divisor shown by the counter.
        InputFilterUtil.editNoEmojiLength(this, mEtIndro, 300);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        // The prefilled text is set before the watcher is attached, so the counter is not updated
        // for it.
        if (!TextUtils.isEmpty(data)) {
            mEtIndro.setText(data);
        }
        mEtIndro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is in UTF-16 chars of the current text. For example, 12 characters
                // display as "12/300".
                mTvNum.setText(mEtIndro.getText().toString().length() + "/300");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSave:
                saveData();
                break;
        }
    }

    private void saveData() {
        // The text is not trimmed, so an input of only spaces, such as "  ", passes the empty
        // check and is sent as typed.
        final String msg = mEtIndro.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showLong(this, "请输入个人介绍");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        // Only the self_des field is sent to this endpoint.
        map.put("self_des", msg);
        HttpServiceBaseUtils h = new HttpServiceBaseUtils(this);
        h.getDataByServiceReturnData(map,
                HttpUrlUtil.URL_SAVE_RESUME_BASE, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        mHandler.sendEmptyMessage(MSG_TYPE_S);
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
            // Removing all messages drops a pending delayed MSG_FINISH, so setResult and finish do
            // not run after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
