/*
 * Converts dp to pixels using the screen density.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtil {

    /**
     * dp转px，四舍五入，例如密度为2时 10dp 得到 20px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: density 1.5 and 7dp give 10.5 + 0.5, so
        // 11px.
        return (int) (dpValue * scale + 0.5f);
    }
}
