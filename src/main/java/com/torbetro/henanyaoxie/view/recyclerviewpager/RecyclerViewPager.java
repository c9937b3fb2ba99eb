/*
 * A RecyclerView that settles on one whole item after each fling or drag, like a pager. Both
 * shorter constructors chain to the three-argument one, so the PagerSnapHelper is attached however
 * the view is created.
 */
package com.torbetro.henanyaoxie.view.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 像ViewPager一样一页一页翻的RecyclerView：滑动松手后停在一整项上，每项应占满整个宽（高）
 * 布局管理器、适配器、跳转（scrollToPosition）都用RecyclerView自己的
 */
public class RecyclerViewPager extends RecyclerView {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //翻页对齐：一次只翻一项
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
