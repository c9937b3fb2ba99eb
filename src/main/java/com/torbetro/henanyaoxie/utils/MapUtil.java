package com.torbetro.henanyaoxie.utils;

import android.content.Context;

/**
 * 高德地图导航（与 MapNaviUtils 相同）
 */
public class MapUtil {

    public static boolean isGdMapInstalled() {
        return MapNaviUtils.isGdMapInstalled();
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        MapNaviUtils.openGaoDeNavi(context, slat, slon, sname, dlat, dlon, dname);
    }
}
