/*
 * Shows a loading dialog with a fixed message and image, built through DialogFactory, and closes
 * it on request. The dialog is kept in a static field, so every instance shares one dialog.
 * Showing replaces any dialog that is visible, and dismissDialog closes it no matter which
 * instance showed it. The dismiss listener belongs to each instance and is attached to each new
 * dialog after it is shown.
 */
package com.torbetro.henanyaoxie.utils.toast;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.torbetro.henanyaoxie.R;

/**
 * 自定义弹窗
 * 步骤：
 * 1.在 Activity 或者 Fragment 中：
 * CustomDialogUtil dialogUtils = new CustomDialogUtil();
 * 2.弹窗方式一：（是否可以取消看默认值）
 * dialogUtils.showDialog(DiscoverFragment.this.getActivity());
 * 3.弹窗方式二：（手动设置是否可以取消）
 * dialogUtils.showDialog(DiscoverFragment.this.getActivity(),false);
 * 4.取消窗口：
 * dialogUtils.dismissDialog();
 */
public class CustomDialogUtil {

    //自定义的弹窗显示
    private static AlertDialog alertDialog;

    //窗口消失的监听
    private DialogInterface.OnDismissListener mOnDismissListener;

    /** 设置窗口消失的监听 */
    public void setOnDismissListener (DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }






    /** 弹窗显示 */
    public void showDialog (Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // A new dialog is built on every call instead of being reused, so it is tied to the
        // context passed in.
        alertDialog = new DialogFactory.LoginDialogBuilder(context)
                .message("正在加载").imageViewId(R.mipmap.jiazai).hasAnimation(true).build().create();
        // A back press cancels this dialog, but touching outside it does not.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // If show throws, the exception is only printed, and the field still holds the dialog that
        // was never shown.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断窗口监听是否为 null
        if (mOnDismissListener != null) {
            // The listener is attached after show. A previously showing dialog closed above fires
            // only the listener it already had.
            alertDialog.setOnDismissListener(mOnDismissListener);
        }
    }
    /** 弹窗显示
     * @param context 上下文
     * @param isCanCancel 是否可以取消
     */
    public void showDialog (Context context, boolean isCanCancel) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new DialogFactory.LoginDialogBuilder(context)
                .message("正在加载").imageViewId(R.mipmap.jiazai).hasAnimation(true).build().create();
        // Both back presses and outside touches follow isCanCancel.
        alertDialog.setCancelable(isCanCancel);
        alertDialog.setCanceledOnTouchOutside(isCanCancel);
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断窗口监听是否为 null
        if (mOnDismissListener != null) {
            alertDialog.setOnDismissListener(mOnDismissListener);
        }
    }

    /** 弹窗取消显示 */
    public void dismissDialog () {
        // Nothing happens when no dialog was shown or it is already closed. A failing dismiss is
        // printed and ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
