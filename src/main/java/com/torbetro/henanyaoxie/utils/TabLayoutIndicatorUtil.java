/*
 * Makes each tab in a TabLayout take an equal share of the width, with dp margins on its left and
 * right, so the indicator under a tab spans only the space between those margins. It reaches
 * TabLayout's private tab strip by reflection, then replaces the layout params of every child
 * view.
 */
package com.torbetro.henanyaoxie.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 设置 TabLayout 指示器的宽度（通过给每个 tab 设置左右边距）
 */
public class TabLayoutIndicatorUtil {

    /**
     * @param leftDip  左边距 dp
     * @param rightDip 右边距 dp
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            // Reads TabLayout's private tab-strip field by reflection. If the field is missing or
            // can't be read, the exception is printed and the method returns with the tabs
            // unchanged.
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Both dp values are turned into pixels with the TabLayout's own context.
        int left = DensityUtil.dp2px(tabs.getContext(), leftDip);
        int right = DensityUtil.dp2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Padding is cleared so that only the margins set below decide the inset of each tab.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip. Fresh params
            // replace the old ones, so any earlier margins are dropped.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
