/*
 * Shows a non-cancelable download progress dialog with a bar, a percentage and a done/total size
 * line. show() builds and displays it on the first call only. updateProgress and dismiss use the
 * dialog and views it creates, so they must be called only after show().
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

import java.text.DecimalFormat;

public class UpdateDownloadDialog {
    private Context mContext;
    private AlertDialog mDialog;
    private ProgressBar mProgressBar; // 进度条
    private TextView mProgressTv; // 百分比
    private TextView mTotalTv;

    public UpdateDownloadDialog(Context context) {
        mContext = context;
    }

    public void show() {
        if (mDialog == null) {
            initDialog();
        }

    }

    private void initDialog() {
        mDialog = new AlertDialog.Builder(mContext, R.style.Theme_Dialog).create();
        mDialog.show();
        // The custom layout is set after show(), once the dialog's window exists, and replaces
        // that window's content.
        mDialog.getWindow().setContentView(R.layout.update_download_dialog);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        View dialogView = mDialog.getWindow().getDecorView();
        mProgressBar = dialogView.findViewById(R.id.update_download_progress_pb);
        mProgressTv = dialogView.findViewById(R.id.update_download_persent_tv);
        mTotalTv = dialogView.findViewById(R.id.update_download_total_tv);

    }

    public void updateProgress(int progress, int total) {
        // A ProgressBar's max starts at 100, so the first update rescales the bar to total.
        if (mProgressBar.getMax() == 100) {
            mProgressBar.setMax(total);
        }
        mProgressBar.setProgress(progress);
        // The percentage comes from the byte counts, not the bar: 512 of 2048 gives "25.0%".
        mProgressTv.setText(String.format("%.1f%%", ((float) progress / (float) total) * 100.0f));

        mTotalTv.setText(String.format("%s / %s", getDataSize(progress), getDataSize(total)));
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Picks bytes, KB or MB with two decimals: 512 gives "512bytes", 1536 gives "1.50KB" and
     * 3145728 gives "3.00MB". Values of 1073741824 and above give "size: error".
     */
    private String getDataSize(long data) {
        String unit = "", size = "";
        DecimalFormat df = new DecimalFormat("####.00");
        if (data < 1024) {
            size = data + "";
            unit = "bytes";
        } else if (data < 1048576) {
            size = df.format(data / 1024f);
            unit = "KB";
        } else if (data < 1073741824) {
            size = df.format(data / 1024f / 1024f);
            unit = "MB";
        } else if (data < 0) { // 大于1GB的情况不会进入此分支
            size = df.format(data / 1024f / 1024f / 1024f);
            unit = "GB";
        } else {
            size = "size: error";
        }
        return size + unit;
    }
}
