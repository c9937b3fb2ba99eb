/*
 * Asks the server whether a newer app version exists, records the answer and decides whether to
 * show an update prompt that can start an APK download. requestVersionInfo stores the activity and
 * listener on the shared instance and posts the local version and device id. On success it parses
 * the reply into mUpdateInfo, notifies the listener and calls update(). update() shows
 * UpdateHintDialog when the server version is higher and the display limit allows it; the dialog's
 * OK button starts DownloadApkTask. isNeed2Update and getUpdateURL read whatever mUpdateInfo the
 * last successful request left.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torbetro.henanyaoxie.utils.DeviceUtil;
import com.torbetro.henanyaoxie.utils.FileUtil;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UpdateHelper {

    public static final String UPDATE_ADDRESS = HttpUrlUtil.URL_CHECK_UPDATE;
    public static final String UPDATE_DIALOG_LASTED_SHOWED_TIME = "updateDialogLastShowedTime";
    public static final String UPDATE_DIALOG_SHOWED_TIMES = "updateDialogShowedTimes";

    /**
     * Single shared instance; each request overwrites mActivity, mUpdateInfo and the listener, so
     * only the latest caller's state is kept.
     */
    private static UpdateHelper mUpdateHelper;
    private Activity mActivity;
    private UpdateInfoBean mUpdateInfo;
    private UpdateHintDialog mUpdateHintDialog;
    private Gson mGson = new Gson();
    private OnRequestVersionResultListener mRequestVersionListener;

    public static UpdateHelper getHelper() {
        if (null == mUpdateHelper) {
            synchronized (UpdateHelper.class) {
                if (null == mUpdateHelper) {
                    mUpdateHelper = new UpdateHelper();
                }
            }
        }
        return mUpdateHelper;
    }

    /**
     * 判断是不是今天
     *
     * @return true: is today, false: is not today
     */
    public boolean isToday(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // Plain string equality with getToday(), so a stored date must use the same yyyy-MM-dd
        // form.
        return getToday().equals(date);
    }

    /**
     * 获取今日日期
     *
     * @return yyyy-MM-dd
     */
    public String getToday() {
        SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd");
        return today.format(new Date());
    }

    private UpdateHelper() {
    }

    /* 对外提供的更新入口 */
    public void tryUpdateApk(Activity activity, OnRequestVersionResultListener requestVersionResultListener) {
        requestVersionInfo(activity, requestVersionResultListener);
    }

    /* 请求服务器，获取版本信息 */
    public void requestVersionInfo(Activity activity, OnRequestVersionResultListener requestVersionResultListener) {
        mActivity = activity;
        mRequestVersionListener = requestVersionResultListener;
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        map.put("version", getLocalVersionName(mActivity));
        map.put("device_id", DeviceUtil.getJustDeviceId(mActivity));
        //默认商店渠道
        map.put("channel", "office");
        new StringRequest().setRequestUrl(UPDATE_ADDRESS).setRequestParams(map).setIsEncry(false)
                .setRequestType("POST").setOnSuccessedListener(new BaseRequest.OnRequestSuccessedListener() {
            @Override
            public void onRequestSucceed(Object o) {
                String response = (String) o;
                Log.v("updatelog", "升级返回：" + response);
                // The raw reply is cached as "app_version_data" whenever it is non-null, whether
                // or not it parses.
                if (response != null) {
                    FileUtil.saveJson("app_version_data", response);
                }
                try {
                    // If the reply fails to parse or parses to null, mUpdateInfo stays null and
                    // neither the listener nor update() runs.
                    mUpdateInfo = mGson.fromJson(response, UpdateInfoBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mUpdateInfo = null;
                }
                if (mUpdateInfo != null) {
                    boolean hasNewVersion = false;
                    // 判断是否有更新
                    if (mUpdateInfo.need_update == 1) {
                        hasNewVersion = true;
                        SPUtil.setShareBooleanData("version_is_update", true);
                    } else {
                        hasNewVersion = false;
                        SPUtil.setShareBooleanData("version_is_update", false);
                    }
                    if (mRequestVersionListener != null) {
                        mRequestVersionListener.onRequestResult(mUpdateInfo, hasNewVersion);
                    }
                    update();
                }
            }
        }).create().execute((Object[]) null);
    }

    /* 是否要更新应用 */
    private void update() {
        String versionName = getLocalVersionName(mActivity);
        // need2ShowHintDialog writes the stored display count, so because of && it runs only when
        // the server version is higher. For example, local "2.7.9" against server "2.7.11"
        // compares as 1.
        if (compareVersion(versionName, mUpdateInfo.up_version) > 0 && need2ShowHintDialog()) {
            // An empty local version compares as 0 and would pass the check above; this keeps the
            // dialog hidden in that case.
            if (!TextUtils.isEmpty(versionName)) {
                showHintDialog();
            }

        }
    }

    /**
     * 是否需要更新
     */
    public boolean isNeed2Update() {
        if (mUpdateInfo == null) {
            return false;
        }
        String curVsername = getLocalVersionName(mActivity);
        if (compareVersion(curVsername, mUpdateInfo.up_version) > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取下载路径
     */
    public String getUpdateURL() {
        if (mUpdateInfo == null) {
            return "";
        }
        return mUpdateInfo.url;
    }

    /* 根据条件，判断提示弹框是否显示  */
    private boolean need2ShowHintDialog() {
        // 强制更新
        if (mUpdateInfo.isForceUpdate()) {
            return true;
        }

        // 一天最多显示几次
        String count = SPUtil.getString(mActivity, UPDATE_DIALOG_SHOWED_TIMES, "");

        int times = string2Int(count);

        String lastShowDate = SPUtil.getString(mActivity, UPDATE_DIALOG_LASTED_SHOWED_TIME, "");
        boolean isToday = isToday(lastShowDate);
        // While the stored count is below up_count, it is incremented and the dialog shows,
        // whatever the date. At or above the limit, the dialog shows only if it was last shown on
        // another day, and the count restarts at 1. For example, with up_count "3" and a stored
        // "2", this saves "3" and returns true; a second call that same day returns false. A
        // missing or non-numeric up_count counts as 0, so the dialog shows at most once a day.
        if (times < string2Int(mUpdateInfo.up_count)) {
            SPUtil.saveString(mActivity, UPDATE_DIALOG_SHOWED_TIMES, "" + (times + 1));
            SPUtil.saveString(mActivity, UPDATE_DIALOG_LASTED_SHOWED_TIME, getToday());
            return true;
        } else if (!isToday) {
            SPUtil.saveString(mActivity, UPDATE_DIALOG_SHOWED_TIMES, "1");
            SPUtil.saveString(mActivity, UPDATE_DIALOG_LASTED_SHOWED_TIME, getToday());
            return true;
        }
        return false;
    }

    /* 显示 提示下载或强制更新 弹框 */
    private void showHintDialog() {
        mUpdateHintDialog = new UpdateHintDialog(mActivity, mUpdateInfo);
        mUpdateHintDialog.setListener(mOnUpdateActionListener);
        mUpdateHintDialog.show();
    }

    /* 对 提示弹框上的按钮事件 处理的回调 */
    private UpdateHintDialog.OnUpdateActionListener mOnUpdateActionListener = new UpdateHintDialog.OnUpdateActionListener() {
        @Override
        public void doUpdate() {
            // Downloads from the server url into a file named after the server version: up_version
            // "2.7.11" gives "hnyx2.7.11.apk".
            new DownloadApkTask(mActivity).setUrl(mUpdateInfo.url)
                    .setName(String.format("hnyx%s.apk", mUpdateInfo.up_version))
                    .run();
        }

        @Override
        public void cancelUpdate() { // 取消更新

        }
    };

    /**
     * 获取当前app version name
     */
    private String getLocalVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // 0代表获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo("com.torbetro.henanyaoxie", 0);
            String version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 比较字符串格式的版本号
     *
     * @param version1 本地的版本号
     * @param version2 联网获取的版本号
     * @return 1: 新版本可用, -1: 本地版本更高, 0: 版本相同
     */
    public int compareVersion(String version1, String version2) {

        // Compares segments as numbers from left to right; a missing segment counts as 0, and
        // string2Int turns a non-numeric one into 0. "2.7" against "2.7.0" gives 0, and "2.10"
        // against "2.9" gives -1. Both arguments must be non-null.
        String[] v1 = version1.split("\\.");// version1
        String[] v2 = version2.split("\\.");// version2
        int len = v1.length > v2.length ? v1.length : v2.length;
        for (int i = 0; i < len; i++) {
            int n1 = i < v1.length ? string2Int(v1[i]) : 0;
            int n2 = i < v2.length ? string2Int(v2[i]) : 0;
            if (n2 > n1) {
                return 1;
            } else if (n2 < n1) {
                return -1;
            } else if (n2 == n1) {
                if (i == len - 1) {
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * 打印调试信息
     */
    public void v(String content) {
        if (null != content) {
            Log.v(this.getClass().getCanonicalName(), content);
        }
    }

    /**
     * Null, empty or unparsable text becomes 0, so "3a" gives 0.
     */
    public int string2Int(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return ret;
    }

    /* 请求服务器版本信息的回调 */
    public interface OnRequestVersionResultListener {
        void onRequestResult(UpdateInfoBean info, boolean hasUpdate);
    }

}
