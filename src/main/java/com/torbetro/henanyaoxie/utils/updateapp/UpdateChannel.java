/*
 * Finds which package installed this app, recognises a fixed set of app store packages, maps them
 * to Chinese display names and opens this app's details page in a store. getInstallerPackage
 * yields the installer package that callers pass on to isFromKnownStore, storeName or
 * openStorePage. Those three accept null and then give false, the generic store label, or a store
 * picked by the system.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * 检测应用的安装来源（应用商店包名）。
 * <p>
 * Android 11（API 30）起改为 {@code PackageManager.getInstallSourceInfo}，
 * 更低版本仍使用已废弃的 {@link PackageManager#getInstallerPackageName}。
 */
public class UpdateChannel {

    private static final String TAG = "UpdateChannel";

    private UpdateChannel() {
    }

    // —— 常见应用商店 / 市场包名 ——
    private static final String PKG_HUAWEI = "com.huawei.appmarket";
    private static final String PKG_HONOR = "com.hihonor.appmarket";
    private static final String PKG_XIAOMI = "com.xiaomi.market";
    private static final String PKG_OPPO = "com.oppo.market";
    private static final String PKG_HEYTAP = "com.heytap.market";
    private static final String PKG_VIVO = "com.bbk.appstore";
    private static final String PKG_YYB = "com.tencent.android.qqdownloader";
    private static final String PKG_PLAY = "com.android.vending";

    /** 已知应用商店包名列表 */
    private static final String[] KNOWN_STORES = {
            PKG_HUAWEI, PKG_HONOR, PKG_XIAOMI, PKG_OPPO, PKG_HEYTAP, PKG_VIVO, PKG_YYB, PKG_PLAY
    };

    /**
     * 读取当前应用由哪个包安装（应用商店）。
     *
     * @return 安装来源包名；context 为空或获取失败时返回 {@code null}
     */
    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    public static String getInstallerPackage(Context context) {
        if (context == null) {
            return null;
        }
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Any exception from the package manager lookup is logged and turned into null instead of
        // reaching the caller.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo info = pm.getInstallSourceInfo(pkg);
                // The installing package may itself be null when the platform records no
                // installer, so callers must handle null here too.
                return info.getInstallingPackageName();
            } else {
                return pm.getInstallerPackageName(pkg);
            }
        } catch (Exception e) {
            Log.w(TAG, "取安装来源失败: " + e);
            return null;
        }
    }

    public static boolean isFromKnownStore(String installer) {
        if (TextUtils.isEmpty(installer)) {
            return false;
        }
        // Exact, case-sensitive match: "com.xiaomi.market" returns true, while a longer or
        // differently cased name returns false.
        for (String s : KNOWN_STORES) {
            if (s.equals(installer)) {
                return true;
            }
        }
        return false;
    }

    /** 中文界面提示用应用商店名 */
    public static String storeName(String installer) {
        if (installer == null) {
            return "应用商店";
        }
        // OPPO and HeyTap share one label; null and every unlisted package get the generic store
        // label.
        switch (installer) {
            case PKG_HUAWEI:
                return "华为应用市场";
            case PKG_HONOR:
                return "荣耀应用市场";
            case PKG_XIAOMI:
                return "小米应用商店";
            case PKG_OPPO:
            case PKG_HEYTAP:
                return "OPPO 软件商店";
            case PKG_VIVO:
                return "vivo 应用商店";
            case PKG_YYB:
                return "应用宝";
            case PKG_PLAY:
                return "Google Play";
            default:
                return "应用商店";
        }
    }

    /**
     * 跳转到指定应用商店。
     *
     * @param activity       当前页面（用于 startActivity）
     * @param installerPkg   商店包名，可为 {@code null}（不指定则交给系统选择）
     */
    public static boolean openStorePage(Activity activity, String installerPkg) {
        if (activity == null) {
            return false;
        }
        String self = activity.getPackageName();
        if (!TextUtils.isEmpty(installerPkg) && start(activity, "market://details?id=" + self, installerPkg)) {
            return true;
        }
        if ((PKG_HUAWEI.equals(installerPkg) || PKG_HONOR.equals(installerPkg))
                && start(activity, "appmarket://details?id=" + self, installerPkg)) {
            return true;
        }
        return start(activity, "market://details?id=" + self, null);
    }

    /**
     * True means startActivity returned without throwing; if no app handles the intent, the
     * exception is logged and false is returned.
     */
    private static boolean start(Activity activity, String uri, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "唤起商店失败 uri=" + uri + " pkg=" + pkg + " : " + e);
            return false;
        }
    }
}
