/*
 * Computes the great-circle distance in metres with the haversine formula over a sphere of
 * equatorial radius.
 */
package com.torbetro.henanyaoxie.utils;

/**
 * 经纬度计算
 */
public class GPSUtils {

    private static final double EARTH_RADIUS = 6378137.0;//地球半径（米）

    /**
     * 两点间的距离（米），参数顺序：经度在前、纬度在后
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double a = lat1 - lat2;
        double b = Math.toRadians(longitude1) - Math.toRadians(longitude2);
        // For two points on the equator 1 degree of longitude apart, a = 0 and s = 0.0174533 rad,
        // giving about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
