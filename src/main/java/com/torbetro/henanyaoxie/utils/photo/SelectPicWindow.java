/*
 * Shows a bottom popup with take-photo, choose-photo and cancel options over the activity, and
 * dims the activity while the popup is open. show() sets the window alpha to 0.7, displays the
 * popup and slides its panel up. dismiss() slides the panel down and closes the popup when that
 * animation ends, and the dismiss listener then restores alpha 1.0. The mCallCancel flag is shared
 * by onClick and that listener: the photo buttons clear it so their dismissal does not also report
 * onCancel, and the listener sets it back to true for the next showing.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.henanyaoxie.R;

public class SelectPicWindow implements View.OnClickListener {
    private Activity mActivity;
    private PopupWindow mWindow;
    private OnItemClickListener mListener;
    private LinearLayout mPopLayout;
    //点击外部取消，关闭popWinow 是否回调cancel
    private boolean mCallCancel = true;
    private TextView mTakePhotoTv;
    private TextView mChoosePhotoTv;
    private TextView mCancelTv;

    public SelectPicWindow(Activity activity) {
        this.mActivity = activity;
        initViews();
        initListener();
    }

    private void initViews() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.selected_picture_window, null);
        mPopLayout = view.findViewById(R.id.pop_layout);
        mTakePhotoTv = view.findViewById(R.id.selected_picture_take_photo_tv);
        mChoosePhotoTv = view.findViewById(R.id.selected_picture_choose_photo_tv);
        mCancelTv = view.findViewById(R.id.selected_picture_cancel_tv);
        // The popup is full width and as tall as its content. Being focusable with a non-null
        // background lets back presses and outside touches close it.
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable());
    }


    private void initListener() {
        mTakePhotoTv.setOnClickListener(this);
        mChoosePhotoTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs for every dismissal, animated or not, so the dim is undone even when
                // the popup closes by a back press.
                backgroundAlpha(1.0f);
                // onCancel is reported only for dismissals not started by a photo button, such as
                // the cancel button, a back press or a touch above the panel.
                if (mListener != null && mCallCancel) {
                    mListener.onCancel();
                }
                // Resetting the flag means the next showing starts with cancel reporting enabled
                // again.
                mCallCancel = true;
            }
        });

        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A negative y means the touch is above the popup's top edge, on the dimmed
                // activity. The whole gesture is consumed, and only its ACTION_UP starts the
                // animated dismiss. Returning false lets touches inside the popup reach its views.
                if (event.getY() < 0) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_picture_take_photo_tv:
                // The flag is cleared before dismiss() so the dismiss listener skips onCancel. It
                // stays cleared when the permission check fails, so in that case neither callback
                // runs.
                mCallCancel = false;
                if (!AndroidUtils.hasReadPermission(mActivity)) {
                    Toast.makeText(mActivity, "请在设置中开启存储权限后再试", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mListener != null) {
                    mListener.takePhoto();
                }
                break;
            case R.id.selected_picture_choose_photo_tv:
                mCallCancel = false;
                if (!AndroidUtils.hasReadPermission(mActivity)) {
                    Toast.makeText(mActivity, "请在设置中开启存储权限后再试", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mListener != null) {
                    mListener.selectPhoto();
                }
                break;
            // The cancel button lands here with mCallCancel still true, so the dismissal below
            // reports onCancel.
            default:
                break;
        }
        // Every click closes the popup, including after a failed permission check.
        dismiss();

    }

    public interface OnItemClickListener {
        void takePhoto();

        void selectPhoto();

        void onCancel();
    }

    public void show() {
        // The decor view serves only as the anchor supplying the window, because the popup is
        // placed by gravity at the bottom.
        show(mActivity.getWindow().getDecorView());
    }

    public void show(View view) {
        // A finishing activity is skipped, so nothing is shown and the activity's alpha is left
        // unchanged.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        backgroundAlpha(0.7f);
        mWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // This is posted so it runs after the panel is laid out and its visible height is known.
        mPopLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                mPopLayout.getLocalVisibleRect(rect);
                // The panel is placed at a y equal to its visible height, below its resting place,
                // and its translation is then animated back to 0 over 200 ms.
                mPopLayout.setY(rect.height());
                ViewPropertyAnimator animator = mPopLayout.animate();
                animator.translationY(0);
                animator.setDuration(200);
                // The view reuses one animator, so the end listener left by dismiss() must be
                // cleared. Otherwise this slide-in would close the window when it ends.
                animator.setListener(null);
                animator.start();
            }
        });


    }


    public void dismiss() {
        // When the popup is not showing, nothing happens and the dismiss listener does not fire.
        if (mWindow == null || !mWindow.isShowing()) {
            return;
        }
        mPopLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                mPopLayout.getLocalVisibleRect(rect);
                ViewPropertyAnimator animator = mPopLayout.animate();
                // The panel slides down by its own visible height, out of view, over 200 ms.
                animator.translationY(rect.height());
                animator.setDuration(200);
                animator.setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The dim flag added by backgroundAlpha is cleared here, and the window is
                        // closed only after the slide-out ends. Its dismiss listener then restores
                        // alpha 1.0.
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        mWindow.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        // This sets the alpha of the whole activity window, 0.7 while shown and 1.0 after
        // dismissal. It adds FLAG_DIM_BEHIND on each call, and only the end of the dismiss
        // animation clears that flag.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Callbacks run only when a listener is set. With null, clicks still close the popup.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


}
