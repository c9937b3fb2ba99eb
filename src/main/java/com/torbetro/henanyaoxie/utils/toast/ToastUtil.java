/*
 * Shows short messages as dialogs that close on their own, built by DialogFactory, in place of
 * system toasts. Every show method first resolves the Context to its Activity with
 * getParentActivity. It returns silently if there is no Activity or the Activity is finishing. The
 * snakeBarToast variants build a ToastBuilder with no close icon and an auto-dismiss time, store
 * it in the static dialogBuilder, then create and show the AlertDialog. showToast instead shows an
 * image dialog and closes it with a CountDownTimer.
 */
package com.torbetro.henanyaoxie.utils.toast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Description: 沉浸式Toast工具类
 */
public class ToastUtil {
    static Toast mToast;

    /**
     * A null context does nothing here, because the resource lookup would otherwise run first.
     */
    public static void showShort(Context context, int resId) {
        if (context != null)
            showShort(context, context.getResources().getString(resId));
    }

    /**
     * Both this method and showLong(Context, String) pass straight to snakeBarToast(Context,
     * String), so each shows for the 2000 ms set there.
     */
    public static void showShort(Context context, String message) {
        snakeBarToast(context, message);
    }

    public static void showLong(Context context, String message) {
        snakeBarToast(context, message);
    }

    public static void showLong(Context context, int message) {
        snakeBarToast(context, context.getResources().getString(message));
    }

    /**
     * 显示Dialog类型的Toast
     */
    private static DialogFactory.ToastBuilder dialogBuilder;

    public static void snakeBarToast(Context context, String msg) {
        //参数:合法合理
        if (getParentActivity(context) == null || getParentActivity(context).isFinishing()) {
            return;
        }

        // Each call replaces whatever dialogBuilder held from an earlier call.
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        //Toast:将对象赋值给ToastUtil
        dialogBuilder = (DialogFactory.ToastBuilder) new DialogFactory.ToastBuilder(weakReference.get())
                .message(msg).showCloseIcon(false).autoDismissTime(2000).build();
        //创建AlertDialog对象
        AlertDialog alertDialog = dialogBuilder.create();
        //显示AlertDialog
        alertDialog.show();
    }

    /**
     * Same flow as the String variant, but msgId is resolved only after the Activity check, and
     * the dismiss time is 1000 ms instead of 2000.
     */
    public static void snakeBarToast(Context context, int msgId) {
        if (getParentActivity(context) == null || getParentActivity(context).isFinishing())
            return;

        String msg = context.getResources().getString(msgId);
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        dialogBuilder = (DialogFactory.ToastBuilder) new DialogFactory.ToastBuilder(weakReference.get())
                .message(msg).showCloseIcon(false).autoDismissTime(1000).build();
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


    /**
     * The listener is attached after show() and only when it is non-null.
     */
    public static void snakeBarToast(Context context, String msg, DialogInterface.OnDismissListener listener) {
        if (getParentActivity(context) == null || getParentActivity(context).isFinishing())
            return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        dialogBuilder = (DialogFactory.ToastBuilder) new DialogFactory.ToastBuilder(weakReference.get())
                .message(msg).showCloseIcon(false).autoDismissTime(2000).build();
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        //设置Dialog关闭监听
        if (listener != null)
            alertDialog.setOnDismissListener(listener);
    }

    /**
     * 显示自定义的Toast样式
     *
     * @param context context
     * @param message 显示的信息
     * @param resId   图片ID
     */
    public static void showToast(Context context, String message, int resId, long time) {
        if (getParentActivity(context) == null || getParentActivity(context).isFinishing())
            return;
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        // This path leaves dialogBuilder untouched and sets no auto-dismiss time, so the timer
        // below is what closes the dialog.
        final AlertDialog alertDialog = new DialogFactory.LoginDialogBuilder(context)
                .message(message).imageViewId(resId).build().create();
        alertDialog.show();
        // Turning off cancel stops the back key from closing the dialog, which leaves the timer as
        // the way it ends.
        alertDialog.setCancelable(false);
        // Counts down time milliseconds and ticks every 100 ms with no work per tick. For example,
        // a time of 1500 calls onFinish after about 1.5 seconds.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // The isShowing check skips a dialog that is already closed. Any exception from
                // dismiss is printed instead of escaping the timer callback.
                if (alertDialog != null && alertDialog.isShowing()) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Unwraps only one ContextWrapper layer. A wrapper whose base is an Activity yields that
     * Activity, while an Application context or a deeper wrapper yields null.
     */
    private static Activity getParentActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context baseContext = contextWrapper.getBaseContext();
            return baseContext instanceof Activity ? (Activity) baseContext : null;
        }
        return null;
    }


}
