/*
 * Filters a permission list down to the permissions not yet granted for the context, keeping input
 * order.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 返回尚未授予的权限（全部已授予时为空列表）
     */
    public static List<String> getNotPassedPermissions(Context context, List<String> permissions) {
        List<String> notPassed = new ArrayList<>();
        // A null list also yields an empty list, which callers cannot tell apart from all granted.
        if (permissions == null) {
            return notPassed;
        }
        for (String permission : permissions) {
            // Duplicate entries are each checked and each kept.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notPassed.add(permission);
            }
        }
        return notPassed;
    }
}
