/*
 * Opens a map app for navigation. The address variant builds an amapuri poi link from the caller's
 * package name and the encoded address, and pins the intent to PN_GAODE_MAP. The install check and
 * the coordinate route pass straight to MapNaviUtils.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 地图导航工具：高德地图
 */
public class MapUtil {

    public static final String PN_GAODE_MAP = "com.autonavi.minimap";

    /**
     * 是否安装了高德地图（由包管理器查询）
     */
    public static boolean isGdMapInstalled() {
        return MapNaviUtils.isGdMapInstalled();
    }

    /**
     * 打开高德地图导航到目的地（按地址搜索）
     */
    public static void openGaoDeNavi(Activity activity, String address) {
        Uri uri = Uri.parse("amapuri://poi?sourceApplication=" + activity.getPackageName() + "&keywords=" + Uri.encode(address));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // With the intent pinned to one package, startActivity throws ActivityNotFoundException
        // instead of offering other apps when that package is missing.
        intent.setPackage(PN_GAODE_MAP);
        activity.startActivity(intent);
    }

    /**
     * 按起终点坐标导航（与 MapNaviUtils 相同）
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        MapNaviUtils.openGaoDeNavi(context, slat, slon, sname, dlat, dlon, dname);
    }
}
