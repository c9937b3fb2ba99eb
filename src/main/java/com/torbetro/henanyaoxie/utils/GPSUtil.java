/*
 * Process-wide singleton holding the latest location. showLocation registers one shared listener
 * with each enabled provider and falls back to last-known fixes. The listener then keeps mLocation
 * current on the main thread until removeLocationUpdatesListener is called.
 */
package com.torbetro.henanyaoxie.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 定位：取系统 LocationManager 的位置，并保持监听以更新
 */
public class GPSUtil {

    private static GPSUtil mInstance;
    private LocationManager mLocationManager;
    private Location mLocation;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Runs on the main looper given at registration and overwrites the cached fix with
            // each update.
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private GPSUtil(Context context) {
        // Uses the application context so the singleton does not keep an activity alive.
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPSUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GPSUtil(context);
        }
        return mInstance;
    }

    /**
     * 当前位置：先用最新的监听结果，否则取 GPS、网络定位的最后位置；没有权限或没有位置时返回 null
     */
    @SuppressLint("MissingPermission")
    public Location showLocation() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    // Asks for updates at most every 2000 ms or every 1 m of movement.
                    mLocationManager.requestLocationUpdates(provider, 2000, 1, mListener, Looper.getMainLooper());
                    // Last-known fixes only fill an empty cache, and GPS is tried before network,
                    // so a GPS fix wins when both exist.
                    if (mLocation == null) {
                        mLocation = mLocationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // Missing location permission makes this return null even if a fix was cached.
            return null;
        }
        // Null when no provider is enabled and no fix was ever obtained.
        return mLocation;
    }

    /**
     * 停止位置监听
     */
    public void removeLocationUpdatesListener() {
        mLocationManager.removeUpdates(mListener);
    }
}
