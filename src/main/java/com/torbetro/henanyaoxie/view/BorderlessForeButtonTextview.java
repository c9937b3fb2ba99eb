/*
 * A TextView that, on API 23 and later, sets a theme-supplied borderless selectable drawable as
 * its foreground, so taps get press feedback while the background stays free for other use. The
 * three constructors each call super and then run the same lookup block on their own, so a change
 * to the lookup has to be made in all three.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BorderlessForeButtonTextview extends TextView {
    public BorderlessForeButtonTextview(Context context) {
        super(context);
        // View.setForeground is only available on plain views from API 23, so below that no
        // foreground is set and the text gets no press feedback.
        if (Build.VERSION.SDK_INT >= 23) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            int[] attribute = new int[]{android.R.attr.selectableItemBackgroundBorderless};
            // 获取属性集合
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
            Drawable drawable = typedArray.getDrawable(0);
            // 设置为前景，产生无边框点击效果
            setForeground(drawable);
        }

    }

    /**
     * Same lookup as the one-argument constructor, kept in step by hand.
     */
    public BorderlessForeButtonTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 23) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            int[] attribute = new int[]{android.R.attr.selectableItemBackgroundBorderless};
            // 获取属性集合
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
            Drawable drawable = typedArray.getDrawable(0);
            // 设置为前景，产生无边框点击效果
            setForeground(drawable);
        }

    }

    public BorderlessForeButtonTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= 23) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            int[] attribute = new int[]{android.R.attr.selectableItemBackgroundBorderless};
            // 获取属性集合
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
            Drawable drawable = typedArray.getDrawable(0);
            // 设置为前景，产生无边框点击效果
            setForeground(drawable);
        }

    }
}
