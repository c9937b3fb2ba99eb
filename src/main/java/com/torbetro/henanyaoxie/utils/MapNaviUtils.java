/*
 * Checks by package name whether either map app is installed, and launches driving navigation in
 * it through its URI scheme. Each navigation method builds the destination part first and adds an
 * origin only when both start coordinates are non-zero.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torbetro.henanyaoxie.HNYXApplication;

/**
 * 调起百度地图、高德地图导航
 */
public class MapNaviUtils {

    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is taken as
            // not installed.
            HNYXApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图导航；起点为空（0）时从当前位置出发
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        String uri = "baidumap://map/direction?mode=driving&destination=latlng:" + dlat + "," + dlon + "|name:" + dname;
        // A start coordinate of exactly 0 on either axis drops the whole origin, sname included.
        if (slat != 0 && slon != 0) {
            uri += "&origin=latlng:" + slat + "," + slon + "|name:" + sname;
        }
        // No package is set, so any app handling this scheme may open it; if none does,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * 高德地图导航；起点为空（0）时从当前位置出发
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        String uri = "amapuri://route/plan/?sourceApplication=henanyaoxie&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=0";
        if (slat != 0 && slon != 0) {
            uri += "&slat=" + slat + "&slon=" + slon + "&sname=" + sname;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limited to that package; if it is absent, startActivity throws
        // ActivityNotFoundException, which isGdMapInstalled can rule out beforehand.
        intent.setPackage(PN_GAODE_MAP);
        context.startActivity(intent);
    }
}
