/*
 * Lets the user type one certificate name and save it as one entry of a resume list, either as a
 * new entry or as an edit of an existing one. onCreate reads the intent's "data" and "num" extras,
 * and a non-empty "data" pre-fills the field and switches the save mode from "add" to "edit".
 * saveData sends the text, mode and entry number to ResumeListInfoSaveUtils, and each of its
 * callbacks posts a message to mHandler, so dialog and toast work runs on the thread that owns the
 * handler. A successful save finishes with RESULT_OK one second later, and onDestroy drops pending
 * messages so that delayed finish is not delivered after destruction.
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
import com.torbetro.henanyaoxie.bean.ResumeCertExperBean;
import com.torbetro.henanyaoxie.utils.ResumeListInfoSaveUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CredentialsActivity extends BaseActivity {
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.etCred) EditText mEtCred;
    /**
     * Entry number passed unchanged to the save utility; stays 1 when the intent has no "num"
     * extra.
     */
    private int mNum = 1;
    /**
     * Save mode sent to the utility; only onCreate changes it, to "edit", when existing text was
     * passed in.
     */
    private String mInputType = "add";
    private CustomDialogUtil mCustomDialogUtil;
    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_FINISH = 2;
    /**
     * Created on the activity's construction thread, so handleMessage runs there whatever thread
     * the save callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(CredentialsActivity.this, "保存成功");
                    // The one-second delay keeps the success toast visible before the activity
                    // closes.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH,1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Set by both error callbacks in saveData to the error text they receive.
                    String msg1 = (String) msg.obj;
                    ToastUtil.showLong(CredentialsActivity.this, msg1);
                    break;
                case MSG_FINISH:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credentials);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("资格证书");
        String cerdata = getIntent().getStringExtra("data");
        mNum = getIntent().getIntExtra("num", 1);
        // With no "data" extra the field starts empty and the mode stays "add".
        if (!TextUtils.isEmpty(cerdata)) {
            mEtCred.setText(cerdata);
            mInputType = "edit";
        }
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
        final String data = mEtCred.getText().toString();
        // Nothing is sent and no dialog is shown when the field is empty.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showLong(this, "请输入证书名称");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> request = new HashMap<>();
        ResumeCertExperBean bean = new ResumeCertExperBean();
        // Only the certificate name is filled on the bean before it is handed to the save utility.
        bean.cretificate_name = data;
        ResumeListInfoSaveUtils.saveResumeListInfo(this, "certificate_exper",
                mInputType, mNum, bean, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object o) {
                        mHandler.sendEmptyMessage(MSG_TYPE_S);
                    }
                    @Override
                    public void errorNotNet(String str) {
                        // Network-less failures and other errors both end in the same MSG_TYPE_E
                        // toast path.
                        super.errorNotNet(str);
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = str;
                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void error(String str) {
                        super.error(str);
                        Message message = mHandler.obtainMessage(MSG_TYPE_E);
                        message.obj = str;
                        mHandler.sendMessage(message);
                    }
                });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler!=null) {
            // A null token removes every pending message, including a queued MSG_FINISH.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
