/*
 * Thin helpers for picked images: one maps a Uri to a file path and the other decodes a whole file
 * into a Bitmap.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 选图工具：Uri 取路径、路径取图片
 */
public class MultiImageChooseUtils {

    /**
     * 4.4 以上由 Uri 得到文件路径
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        // Delegates to FileUtils.getRealFilePath, so the same scheme rules apply on every Android
        // version.
        return FileUtils.getRealFilePath(context, uri);
    }

    public static Bitmap getBitmapFromPath(String path) {
        // Decodes at full size with no sampling or EXIF rotation, unlike
        // ImageUtils.decodeFromFile.
        return BitmapFactory.decodeFile(path);
    }
}
