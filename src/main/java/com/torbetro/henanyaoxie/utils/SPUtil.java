/*
 * Reads and writes one private preferences file named hnyx_config. Methods without a Context use
 * the application context, and the Context overloads reach the same file, so both sets see each
 * other's values.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbetro.henanyaoxie.HNYXApplication;

/**
 * SharedPreferences 存取工具
 */
public class SPUtil {

    private static final String SP_NAME = "hnyx_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSp() {
        return getSp(HNYXApplication.getContext());
    }

    public static boolean getShareBooleanData(String key) {
        return getSp().getBoolean(key, false);
    }

    public static boolean getShareBooleanDataDefaultTrue(String key) {
        // For flags that should read as on until first set.
        return getSp().getBoolean(key, true);
    }

    public static void setShareBooleanData(String key, boolean value) {
        // commit writes to disk synchronously on the calling thread, and its success result is
        // ignored here.
        getSp().edit().putBoolean(key, value).commit();
    }

    public static long getShareLongData(String key) {
        // A missing key reads as 0.
        return getSp().getLong(key, 0);
    }

    public static void setShareLongData(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static String getShareStringData(String key) {
        // Missing keys read as "" rather than null; getString lets the caller choose the default.
        return getSp().getString(key, "");
    }

    public static void setShareStringData(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }
}
