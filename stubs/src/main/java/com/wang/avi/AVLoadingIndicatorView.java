/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry here serves: a plain
 * View the layouts place where the loading animation would spin; it draws nothing.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
