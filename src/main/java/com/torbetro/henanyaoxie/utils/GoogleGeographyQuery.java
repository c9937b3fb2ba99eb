/*
 * Reverse-geocodes a coordinate on a new background thread and hands the result to the observer
 * from that same thread, so UI updates in the callback must be posted to the main thread.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.torbetro.henanyaoxie.utils.http.CacheManager;

import java.util.List;
import java.util.Locale;

/**
 * 经纬度转地名（系统 Geocoder，在子线程查询）；查不到时回传 "经度,纬度"
 */
public class GoogleGeographyQuery {

    public void getGPSName(final Context context, final double longitude, final double latitude,
                           final CacheManager.SingleBeanResultObserver<String> observer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = null;
                try {
                    if (Geocoder.isPresent()) {
                        // Geocoder takes latitude first, unlike this method's parameters; the call
                        // blocks, and an IOException from a failed lookup is absorbed by the catch
                        // below.
                        List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
                        if (list != null && list.size() > 0) {
                            Address address = list.get(0);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                                // Address lines are joined with no separator.
                                sb.append(address.getAddressLine(i));
                            }
                            name = sb.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (name == null || name.isEmpty()) {
                    // Example: longitude 113.65 and latitude 34.76 with no result give
                    // "113.65,34.76".
                    name = longitude + "," + latitude;
                }
                observer.result(name);
            }
        }).start();
    }
}
