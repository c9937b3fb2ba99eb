/*
 * Downloads a file from a URL to local storage while a progress dialog is shown, then installs it
 * as an APK, opens it, or just reports success. Callers chain setters and call run(), which fills
 * in a default name and path, builds the request with progress, success and failure listeners,
 * shows the dialog and starts the request. On success, the flags decide the follow-up. On API 26+
 * without install permission, the file is parked in the static HNYXApplication.mUploadFile and the
 * settings screen is opened; the static autoInstall(MainActivity) later picks the file up from
 * there.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.MainActivity;
import com.torbetro.henanyaoxie.utils.FileUtilByWZQ;
import com.torbetro.henanyaoxie.utils.NotificationHelper;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.File;

/**
 * Description:下载文件（默认为安装包），完成后安装或打开
 */
public class DownloadApkTask {

    private Activity mActivity;

    private FileRequest mFileRequest;
    private String mSavePath;
    private String mDownloadUrl;
    /**
     * Defaults to true, so a download is treated as an APK install unless this is switched off.
     * While it is true, the open-file and tip settings are ignored.
     */
    private boolean mAutoInstall = true;
    private String mSaveName;
    private UpdateDownloadDialog mUpdateDownloadDialog;
    private String mTipName;
    /**
     * Consulted only when both auto install and auto open are off.
     */
    private boolean mHasDownloadTip;
    private boolean mAutoOpenFile;

    public DownloadApkTask(Activity activity) {
        mActivity = activity;
        // Created up front and shared by progress updates and both outcome listeners, which
        // dismiss it.
        mUpdateDownloadDialog = new UpdateDownloadDialog(activity);
    }

    public DownloadApkTask setName(String name) {
        mSaveName = name;
        return this;
    }

    public DownloadApkTask setPath(String path) {
        mSavePath = path;
        return this;
    }

    public DownloadApkTask setUrl(String url) {
        mDownloadUrl = url;
        return this;
    }

    public DownloadApkTask setAutoInstall(boolean autoInstall) {
        this.mAutoInstall = autoInstall;
        return this;
    }

    public DownloadApkTask setTipName(boolean hasDownloadTip, String tipName) {
        this.mTipName = tipName;
        this.mHasDownloadTip = hasDownloadTip;
        return this;
    }


    public DownloadApkTask setAutoOpenFile(boolean autoOpenFile) {
        mAutoOpenFile = autoOpenFile;
        return this;
    }

    public void run() {
        // When the URL is empty nothing happens at all, not even the dialog.
        if (checkRequestParams()) {
            // A fresh request is built on each run, so settings changed between runs take effect.
            initRequest();
            mUpdateDownloadDialog.show();
            mFileRequest.execute();
        }
    }

    private void initRequest() {
        mFileRequest = new FileRequest();
        mFileRequest.setRequestUrl(mDownloadUrl);
        mFileRequest.setRequestType(FileRequest.REQUEST_TYPE_GET);
        mFileRequest.setFile(mSavePath, mSaveName, true);
        mFileRequest.setOnProgressUpdateListener(new FileRequest.OnProgressUpdateListener() {
            @Override
            public void onProgressUpdate(int currentPos, int totalPos) {
                // Forwards the counts to the dialog unchanged; their units are whatever the
                // request reports.
                mUpdateDownloadDialog.updateProgress(currentPos, totalPos);
            }
        });
        mFileRequest.setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSucceed(Object result) {
                mUpdateDownloadDialog.dismiss();
                final File file = (File) result;
                if (mAutoInstall) {
                    autoInstall(file);
                } else {
                    if (mAutoOpenFile) {
                        // A null file can reach this listener as a success. In this mode it is
                        // shown as a timeout message, while the install mode skips it silently.
                        if (file == null) {
                            ToastUtil.showLong(mActivity, "下载失败：超时");
                            return;
                        }
                        // The media-scan broadcast makes the new file visible to apps that browse
                        // storage before the file is opened.
                        mActivity.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(file.getAbsolutePath()))));
                        String tip;
                        // An empty tip name falls back to a fixed default label.
                        if (!TextUtils.isEmpty(mTipName)) {
                            tip = mTipName;
                        } else {
                            tip = "发票";
                        }
                        NotificationHelper.sendNotification(mActivity, tip + "下载成功", "已下载到文件管理-文档");
                        FileUtilByWZQ.openPDFFile(mActivity, file.getAbsolutePath(), mSaveName);
                    } else {
                        if (mHasDownloadTip) {
                            String tip;
                            // Same fallback as in the open-file branch.
                            if (!TextUtils.isEmpty(mTipName)) {
                                tip = mTipName;
                            } else {
                                tip = "发票";
                            }
                            // This dialog is built only when the tip flag is set. Otherwise
                            // success is silent apart from dismissing the progress dialog.
                            new DialogFactory.TipDialogBuilder(mActivity)
                                    .message(tip + "下载成功")
                                    .message2("已下载到文件管理-文档")
                                    .positiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).build().create();
                        }
                    }

                }
            }
        });

        mFileRequest.setOnFailedListener(new BaseRequest.OnRequestFailedListener() {
            @Override
            public void onRequestFailed(Exception e) {
                mUpdateDownloadDialog.dismiss();
                // The exception message is shown as is; when the failure came from BaseRequest's
                // status check it reads like "HTTP 404".
                ToastUtil.showLong(mActivity, "下载失败：" + e.getMessage());
            }
        });
    }

    private boolean checkRequestParams() {
        boolean result = true;
        // Only the URL is mandatory. The name and path get defaults below, written back into the
        // fields so they persist for later runs.
        if (TextUtils.isEmpty(mDownloadUrl)) {
            result = false;
        }

        if (TextUtils.isEmpty(mSaveName)) {
            mSaveName = "btsj.apk";
        }

        if (TextUtils.isEmpty(mSavePath)) {
            mSavePath = FileUtilByWZQ.getMainRootPath();
        }
        return result;
    }

    private boolean autoInstall(File mUploadFile) {
        if (mUploadFile != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority is the package name plus ".provider", which must match this
                    // app's declared FileProvider. The read grant lets the installer open the
                    // file.
                    Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", mUploadFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mActivity.startActivity(intent);
                    // Clears any file parked by an earlier permission request so the static
                    // autoInstall does not install it again.
                    HNYXApplication.mUploadFile = null;
                } else {
                    // Request code 999 marks the return from the unknown-sources settings screen.
                    // The file is parked so installation can resume afterwards.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    mActivity.startActivityForResult(intent, 999);
                    HNYXApplication.mUploadFile = mUploadFile;
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", mUploadFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(Uri.fromFile(mUploadFile), "application/vnd.android.package-archive");
                mActivity.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Resumes an install parked by the instance method: it retries if permission is now granted,
     * otherwise shows a toast, and clears the parked file either way so each file is tried once.
     * Below API 26 it does nothing; the instance method only parks a file on API 26+.
     */
    public static void autoInstall(MainActivity mActivity) {

        if (HNYXApplication.mUploadFile != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", HNYXApplication.mUploadFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mActivity.startActivity(intent);
                } else {
                    ToastUtil.showShort(mActivity, "没有安装权限");
                }
                HNYXApplication.mUploadFile = null;
            }
        }
    }
}
