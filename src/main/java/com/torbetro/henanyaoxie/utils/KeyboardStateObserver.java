/*
 * Detects the soft keyboard by checking the visible window height of the activity's content view
 * on every global layout and reporting changes to one optional listener. The first layout only
 * records a baseline, and this class never removes the layout listener.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出、收起监听：比较内容区可见高度的变化
 */
public class KeyboardStateObserver {

    private final View mChildOfContent;
    private int mUsableHeightPrevious;
    private OnKeyboardVisibilityListener mListener;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Needs setContentView to have run first; with no child, getChildAt returns null and the
        // next line throws.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Reports only when the height changed since the last layout and a baseline exists, so
        // repeated layouts at the same height stay silent.
        if (usableHeightNow != mUsableHeightPrevious && mUsableHeightPrevious != 0 && mListener != null) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // Example: root 1920 px and visible 1100 px give a difference of 820, which exceeds
            // 480, so onKeyboardShow(820) is called; a 60 px status-bar gap reports hide.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // 高度差超过四分之一屏认为键盘弹出
            if (heightDifference > usableHeightSansKeyboard / 4) {
                mListener.onKeyboardShow(heightDifference);
            } else {
                mListener.onKeyboardHide();
            }
        }
        mUsableHeightPrevious = usableHeightNow;
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        mListener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }
}
