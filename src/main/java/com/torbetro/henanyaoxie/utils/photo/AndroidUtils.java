/*
 * Reads the screen width and height in pixels from the activity's display metrics, and checks
 * whether read-external-storage permission is already granted.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 屏幕尺寸与存储权限
 */
public class AndroidUtils {

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否有读存储权限
     */
    public static boolean hasReadPermission(Activity activity) {
        // Only checks; it never asks for the permission, and write access is not checked.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
