/*
 * Pages come from a view list and a title list held by reference, so the caller changes the page
 * count by editing the lists and calling notifyDataSetChanged.
 */
package com.torbetro.henanyaoxie.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * View 页面的 ViewPager 适配器：页数随标题数变化（时间选择器先只有年份页，选了年份才有月份页）
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<String> mTitles;
    private List<View> mViews;

    public ViewPagerAdapter(List<String> titles, List<View> views) {
        mTitles = titles;
        mViews = views;
    }

    @Override
    public int getCount() {
        // Example: titles [year] with views [yearView, monthView] give one page; adding a month
        // title gives two.
        return Math.min(mTitles.size(), mViews.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view that is still attached is not added again, since adding a child that already has
        // a parent throws.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // On every notifyDataSetChanged the ViewPager drops and rebuilds all pages, which picks up
        // the new count.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
