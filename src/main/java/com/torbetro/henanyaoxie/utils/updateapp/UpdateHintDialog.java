/*
 * Shows the update prompt built from an UpdateInfoBean and reports the user's choice through
 * OnUpdateActionListener. The first show() builds the dialog, finds its views, wires both buttons
 * to onClick and fills in the text. For a forced update it also hides the cancel button and blocks
 * dismissal. Either button closes the dialog before it calls the listener.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

public class UpdateHintDialog implements View.OnClickListener {
    private AlertDialog mDialog;
    private Activity mActivity;
    private UpdateInfoBean mUpdateInfo;
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mOkBtn;
    private Button mCancelBtn;

    private OnUpdateActionListener mListener;

    public UpdateHintDialog(Activity context, UpdateInfoBean updateInfo) {
        mActivity = context;
        mUpdateInfo = updateInfo;
    }

    private void initDialog() {
        // With no activity the dialog is never built, so show() does nothing and dismiss() must
        // not be called.
        if (mActivity == null) {
            return;
        }

        mDialog = new AlertDialog.Builder(mActivity, R.style.Theme_Dialog).create();
        mDialog.show();

        // The custom layout replaces the window content after show(). The init steps below rely on
        // it, and views must be found before listeners and data are set.
        mDialog.getWindow().setContentView(R.layout.update_hint_dialog);

        onInitViews();
        onInitListeners();
        onInitData();
    }

    public void onInitViews() {
        View dialogView = mDialog.getWindow().getDecorView();
        mTitleTv = dialogView.findViewById(R.id.update_hint_title_tv);
        mContentTv = dialogView.findViewById(R.id.update_hint_content_tv);
        mOkBtn = dialogView.findViewById(R.id.update_hint_ok_btn);
        mCancelBtn = dialogView.findViewById(R.id.update_hint_cancel_btn);

    }

    public void onInitListeners() {
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    public void onInitData() {
        mTitleTv.setText(mUpdateInfo.up_title);
        // Empty content leaves the layout's own text in place, while the title is set even when
        // empty.
        if (!TextUtils.isEmpty(mUpdateInfo.up_content)) {
            mContentTv.setText(mUpdateInfo.up_content);
        }
        if (mUpdateInfo.isForceUpdate()) {
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mCancelBtn.setVisibility(View.GONE);
            // Back presses are handed to the activity and consumed, so the dialog itself stays
            // open.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 强制弹框时，返回键交给 Activity 处理，不关闭弹框
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        mActivity.onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so even in a forced update the OK button closes the prompt before
        // the download starts.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.update_hint_ok_btn:
                if (mListener != null) {
                    mListener.doUpdate();
                }
                break;
            case R.id.update_hint_cancel_btn:
                if (mListener != null) {
                    mListener.cancelUpdate();
                }
                break;
            default:
        }
    }

    public void show() {
        if (mDialog == null) {
            initDialog();
        }

        // Later calls re-show a hidden dialog, but never on a finishing activity.
        if (mDialog != null && !mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setListener(OnUpdateActionListener listener) {
        this.mListener = listener;
    }

    public interface OnUpdateActionListener { // 弹框按钮的处理方法（更新安装、取消升级）
        void doUpdate();

        void cancelUpdate();
    }

}
