/*
 * An AppCompatTextView subclass with no behaviour of its own: its three constructors only forward
 * to the parent, so any icon goes through the usual compound-drawable calls.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带左侧图标的标题（图标由 setCompoundDrawables 设置）
 */
public class TextViewDrawable extends AppCompatTextView {

    public TextViewDrawable(Context context) {
        super(context);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
