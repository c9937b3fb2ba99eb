/*
 * Builds three kinds of dialog from custom layouts, each through a builder that extends the
 * self-typed Builder. Builder holds the context and message and provides newDialog, which wraps an
 * inflated view in an AlertDialog with a transparent window. The call order is: chained setters,
 * then build(), which only returns the builder, then create(). TipDialogBuilder shows the dialog
 * inside create, while the other two return it unshown. ToastBuilder starts its auto-dismiss timer
 * when the dialog is shown, and the timer closes it through dismissSafely.
 */
package com.torbetro.henanyaoxie.utils.toast;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

/**
 * 弹窗工厂，三种建造者：
 * TipDialogBuilder 提示框（确定/取消），create() 时直接显示；
 * ToastBuilder 自动消失的提示，create() 返回后由调用者 show()；
 * LoginDialogBuilder 加载中/带图标的提示，create() 返回后由调用者 show()。
 * 用法：new DialogFactory.TipDialogBuilder(context).message("...").positiveButton(...).build().create();
 */
public class DialogFactory {

    /**
     * 建造者基类，T 为具体的建造者，链式调用一直返回具体类型
     */
    public static abstract class Builder<T extends Builder<T>> {
        /**
         * Used for inflating layouts and building the AlertDialog, so it must be able to show
         * windows, such as an Activity.
         */
        protected Context mContext;
        protected String mMessage;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * The unchecked cast holds because each subclass passes its own type as T, as all three
         * here do.
         */
        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        /**
         * 提示文字
         */
        public T message(String message) {
            // An empty or null message hides the text in the tip and loading dialogs; the toast
            // sets it without hiding.
            this.mMessage = message;
            return self();
        }

        /**
         * 参数设置完成
         */
        public T build() {
            // Changes nothing; it only ends the chain with the concrete builder before create().
            return self();
        }

        /**
         * 生成弹窗
         */
        public abstract AlertDialog create();

        /**
         * 用自定义布局生成弹窗，窗口背景透明，由布局自己画背景
         */
        protected AlertDialog newDialog(View view) {
            // The dialog is only created here; showing it is up to each create().
            AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background show, without
                // the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        protected View inflate(int layoutId) {
            // With a null root, the layout_* attributes on the layout's root element are not
            // applied.
            return LayoutInflater.from(mContext).inflate(layoutId, null);
        }
    }

    /**
     * 提示框：主提示 message、副提示 message2、取消 negativeButton（左）、确定 positiveButton（右），
     * 右上角可显示关闭按钮。按钮的监听为 null 时点击只关闭弹窗；监听不为 null 时由监听自己 dismiss。
     */
    public static class TipDialogBuilder extends Builder<TipDialogBuilder> {
        private String mMessage2;
        private boolean mShowCloseIcon;
        /**
         * Passed to TextView.setGravity for the main message.
         */
        private int mMessageGravity = Gravity.CENTER;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public TipDialogBuilder(Context context) {
            super(context);
        }

        /**
         * 副提示（小字）
         */
        public TipDialogBuilder message2(String message2) {
            this.mMessage2 = message2;
            return this;
        }

        /**
         * 是否显示右上角关闭按钮
         */
        public TipDialogBuilder showCloseIcon(boolean show) {
            this.mShowCloseIcon = show;
            return this;
        }

        /**
         * 主提示文字的对齐方式，默认居中
         */
        public TipDialogBuilder messageTxtGravity(int gravity) {
            this.mMessageGravity = gravity;
            return this;
        }

        /**
         * Empty text hides this button. With a null listener, a click just closes the dialog.
         */
        public TipDialogBuilder positiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveListener = listener;
            return this;
        }

        /**
         * Same rules as positiveButton, for the left button.
         */
        public TipDialogBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * 生成并显示，返回键可以关闭，点外面不关闭
         */
        @Override
        public AlertDialog create() {
            // Allows closing with the back button; touches outside still never close it.
            return create(true);
        }

        /**
         * 生成并显示
         *
         * @param cancelable false 时返回键也不能关闭，只能点按钮
         */
        public AlertDialog create(boolean cancelable) {
            View view = inflate(R.layout.dialog_factory_tip);
            final AlertDialog dialog = newDialog(view);
            // setCanceledOnTouchOutside(false) applies whatever cancelable is, so touching outside
            // never closes the tip.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvMessage = (TextView) view.findViewById(R.id.dialog_factory_message);
            tvMessage.setText(mMessage);
            tvMessage.setGravity(mMessageGravity);
            // Hiding empty messages collapses their space, so a tip with only message2 has no
            // blank gap.
            tvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

            TextView tvMessage2 = (TextView) view.findViewById(R.id.dialog_factory_message2);
            tvMessage2.setText(mMessage2);
            tvMessage2.setVisibility(TextUtils.isEmpty(mMessage2) ? View.GONE : View.VISIBLE);

            ImageView imgClose = (ImageView) view.findViewById(R.id.dialog_factory_close);
            imgClose.setVisibility(mShowCloseIcon ? View.VISIBLE : View.GONE);
            // The listener is attached even when the icon is hidden, so setting it visible later
            // still works.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvPositive = (TextView) view.findViewById(R.id.dialog_factory_positive);
            TextView tvNegative = (TextView) view.findViewById(R.id.dialog_factory_negative);
            boolean hasPositive = !TextUtils.isEmpty(mPositiveText);
            boolean hasNegative = !TextUtils.isEmpty(mNegativeText);
            // Each button gets the matching which constant, so one listener can serve both buttons
            // and tell them apart.
            setButton(dialog, tvPositive, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, tvNegative, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            //只有一个按钮时不要中间的分割线
            view.findViewById(R.id.dialog_factory_button_divider)
                    .setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);

            try {
                // If show fails, for example on a window token that is no longer valid, the error
                // is printed and the unshown dialog is still returned.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        }

        private void setButton(final AlertDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            // With no text, the button is hidden and its listener is never attached.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With a listener set, the dialog stays open until the listener closes it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Toast样式的弹窗：显示后 autoDismissTime 毫秒自动关闭，点外面也可关闭
     */
    public static class ToastBuilder extends Builder<ToastBuilder> {
        private boolean mShowCloseIcon;
        /**
         * Default 2000 ms. Zero or less turns auto-dismiss off, leaving the close icon and outside
         * touches.
         */
        private long mAutoDismissTime = 2000;

        public ToastBuilder(Context context) {
            super(context);
        }

        /**
         * 是否显示关闭按钮
         */
        public ToastBuilder showCloseIcon(boolean show) {
            this.mShowCloseIcon = show;
            return this;
        }

        /**
         * 显示多久后自动关闭（毫秒），小于等于0时不自动关闭
         */
        public ToastBuilder autoDismissTime(long time) {
            this.mAutoDismissTime = time;
            return this;
        }

        /**
         * 生成弹窗（不显示），显示之后开始计时
         */
        @Override
        public AlertDialog create() {
            View view = inflate(R.layout.dialog_factory_toast);
            final AlertDialog dialog = newDialog(view);
            // Touching outside closes the toast, unlike the tip dialog.
            dialog.setCanceledOnTouchOutside(true);
            // Clearing the dim flag keeps the screen behind at full brightness.
            Window window = dialog.getWindow();
            if (window != null) {
                //像Toast一样不压暗背景
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            TextView tvMessage = (TextView) view.findViewById(R.id.dialog_factory_message);
            tvMessage.setText(mMessage);

            ImageView imgClose = (ImageView) view.findViewById(R.id.dialog_factory_close);
            imgClose.setVisibility(mShowCloseIcon ? View.VISIBLE : View.GONE);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            if (mAutoDismissTime > 0) {
                // Copied into a final local so the runnable has a fixed value even if the builder
                // changes after create().
                final long time = mAutoDismissTime;
                // The timer starts when the dialog is shown, not when it is created, and every
                // show posts its own delayed dismiss.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        // Posted to the main looper so the dismiss runs on the UI thread; the task
                        // is not removed if the dialog was closed sooner, which dismissSafely
                        // handles.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissSafely(dialog);
                            }
                        }, time);
                    }
                });
            }
            return dialog;
        }
    }

    /**
     * 加载中/带图标的提示：图片 imageViewId，hasAnimation 为 true 时图片一直旋转（加载中）
     */
    public static class LoginDialogBuilder extends Builder<LoginDialogBuilder> {
        /**
         * A drawable resource id; 0 hides the image.
         */
        private int mImageId;
        private boolean mHasAnimation;

        public LoginDialogBuilder(Context context) {
            super(context);
        }

        /**
         * 图标资源id，0 为不显示图标
         */
        public LoginDialogBuilder imageViewId(int imageId) {
            this.mImageId = imageId;
            return this;
        }

        /**
         * 图标是否旋转
         */
        public LoginDialogBuilder hasAnimation(boolean hasAnimation) {
            this.mHasAnimation = hasAnimation;
            return this;
        }

        /**
         * 生成弹窗（不显示），是否可取消由调用者设置
         */
        @Override
        public AlertDialog create() {
            View view = inflate(R.layout.dialog_factory_loading);
            // No cancel rules are set here, so the AlertDialog keeps its default until the caller
            // changes them.
            AlertDialog dialog = newDialog(view);

            TextView tvMessage = (TextView) view.findViewById(R.id.dialog_factory_message);
            tvMessage.setText(mMessage);
            tvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

            ImageView imageView = (ImageView) view.findViewById(R.id.dialog_factory_image);
            if (mImageId != 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(mImageId);
                if (mHasAnimation) {
                    // The pivot at 0.5 of the view's own size turns the icon around its center.
                    // The animation turns it once every 1000 ms, with no end, at constant speed
                    // because of the linear interpolator.
                    RotateAnimation rotate = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1000);
                    rotate.setRepeatCount(Animation.INFINITE);
                    rotate.setInterpolator(new LinearInterpolator());
                    imageView.startAnimation(rotate);
                }
            } else {
                // Without an image id, hasAnimation is ignored and no animation starts.
                imageView.setVisibility(View.GONE);
            }
            return dialog;
        }
    }

    /**
     * 弹窗还在显示时才关闭，所在页面已关闭等异常只打印
     */
    private static void dismissSafely(DialogInterface dialog) {
        // Only an AlertDialog can be checked for isShowing. Other DialogInterface types go
        // straight to dismiss.
        if (dialog instanceof AlertDialog && !((AlertDialog) dialog).isShowing()) {
            return;
        }
        try {
            // Catches failures such as the dialog's view no longer being attached because its
            // activity was destroyed, so the delayed task cannot crash the app.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
