/*
 * Reads the system ANDROID_ID setting and turns a null result into an empty string, so callers
 * always get a non-null value.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    public static String getJustDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
