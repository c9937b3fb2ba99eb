/*
 * Helpers for image files: new unique temporary paths under the app's cache, mapping a file or
 * content Uri to a path on disk, and writing bytes to a file.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbetro.henanyaoxie.HNYXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具：临时图片路径、Uri 转文件路径、字节写文件
 */
public class FileUtils {

    /**
     * Added to each file name so two paths asked for in the same millisecond still differ;
     * synchronized guards the increment.
     */
    private static int sCount = 0;

    /**
     * 新的临时图片路径（应用缓存目录下）
     */
    public static synchronized String getImagePath() {
        // The directory comes from the application context's cache dir, and the result of mkdirs
        // is not checked.
        File dir = new File(HNYXApplication.getContext().getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Gives names like IMG_<current millis>_<counter>.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (sCount++) + ".jpg").getAbsolutePath();
    }

    /**
     * Uri 转文件路径：file 直接取路径，content 查媒体库的 _data 列
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Content Uris are resolved through the DATA column. A null cursor, an empty result or
            // a missing column leave the path null, and so do schemes other than file or content.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 字节写入文件，失败返回 null
     */
    public static File getFileFromBytes(byte[] bytes, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Overwrites any existing file at the path; the finally block closes the stream
            // whether the write succeeds or fails.
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
