/*
 * Backs a ViewPager with a fixed list of fragments and a parallel list of page titles matched by
 * index.
 */
package com.torbetro.henanyaoxie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HnyxFragmentPaperAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentByCZList;
    private List<String> titleList;

    public HnyxFragmentPaperAdapter(FragmentManager fm, List<Fragment> fragmentlist, List<String> titleList) {
        super(fm);
        this.fragmentByCZList = fragmentlist;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentByCZList.get(position);
    }

    /**
     * The page count comes only from the fragment list, so titleList needs at least as many
     * entries.
     */
    @Override
    public int getCount() {
        return fragmentByCZList == null ? 0 : fragmentByCZList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

}
