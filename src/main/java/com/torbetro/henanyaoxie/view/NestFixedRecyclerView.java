/*
 * Overrides only RecyclerView's vertical scroll check, changing the answer for upward and zero
 * directions and passing downward queries straight to the superclass.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 向上滚动时，若第一个子View顶部已滚出可见区域，也视为可以继续滚动
 */

public class NestFixedRecyclerView extends RecyclerView {
    public NestFixedRecyclerView(Context context) {
        super(context);
    }

    public NestFixedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestFixedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 1){
            boolean original = super.canScrollVertically(direction);
            // Read as original || (a first child exists with top below 0): super false with a
            // child top of -12 gives true; no children gives false.
            return !original && getChildAt(0) != null && getChildAt(0).getTop() < 0 || original;
        }
        return super.canScrollVertically(direction);
    }
}
