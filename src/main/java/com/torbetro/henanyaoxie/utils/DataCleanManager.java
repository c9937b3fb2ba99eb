/*
 * Measures and clears the app's internal and external cache directories; the external one counts
 * only when external storage is mounted. Sizes are summed recursively over files and formatted in
 * binary units, and clearing deletes the contents but keeps both top directories.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清除：内部缓存目录加外部缓存目录
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除缓存：内部缓存目录和外部缓存目录下的文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // A null directory or a failed listing yields null, and nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied first, because File.delete removes a directory only when it
                // is empty.
                deleteDir(f);
                f.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 格式化大小：0B、512B、1.5KB、2.25MB、1.02GB
     */
    private static String getFormatSize(double size) {
        // Under 1024 bytes the value is printed whole, e.g. 512 gives "512B".
        if (size < 1024) {
            return (long) size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        for (String unit : units) {
            value = value / 1024;
            // Each step divides by 1024 and stops at the first unit under 1024; GB is the cap, so
            // 5 TiB prints as "5120GB".
            if (value < 1024 || "GB".equals(unit)) {
                // Two decimals rounded half up, trailing zeros dropped: 1536 gives "1.5KB", 2048
                // gives "2KB", 2359296 gives "2.25MB".
                return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + unit;
            }
        }
        return (long) size + "B";
    }
}
