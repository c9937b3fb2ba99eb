/*
 * Supplies two save directories and opens a saved PDF in another app. Both directory methods
 * create the directory if needed and return its absolute path.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.File;

/**
 * 下载文件的保存目录与打开
 */
public class FileUtilByWZQ {

    /**
     * 文档目录（文件管理-文档），发票、证明等 PDF 存这里
     */
    public static String getRootPath() {
        // Public shared Documents directory; the mkdirs result is not checked, so the path is
        // returned even if creation failed.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 应用自己的下载目录，安装包存这里
     */
    public static String getMainRootPath() {
        File dir = HNYXApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so files then go
        // to a "download" folder in internal storage.
        if (dir == null) {
            dir = new File(HNYXApplication.getContext().getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 用其他应用打开 PDF
     */
    public static void openPDFFile(Activity activity, String path, String name) {
        File file = new File(path);
        // The authority must match a FileProvider declared as packageName + ".provider" that
        // exposes this path, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Lets the chosen app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showLong(activity, "未找到可以打开PDF的应用");
        }
    }
}
