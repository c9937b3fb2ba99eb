/*
 * Holds process-wide state: onCreate captures the application context and a Handler on the main
 * looper, and the static helpers hand these to code that has neither. The public static fields are
 * shared flags and values that pages set and read, with no synchronization.
 */
package com.torbetro.henanyaoxie;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 应用入口：保存全局上下文、主线程 Handler 和几个跨页面的状态
 */
public class HNYXApplication extends Application {

    private static Context mContext;
    private static Handler mHandler;

    /**
     * 当前选中的年度
     */
    public static String mYear;
    /**
     * 课程页需要刷新
     */
    public static boolean mCourseRefresh = false;
    /**
     * 课程页需要清空后刷新
     */
    public static boolean mCourseClearRefresh = false;
    /**
     * 待安装的更新包，等待用户允许安装未知来源应用
     */
    public static File mUploadFile;
    /**
     * 微信支付返回码，-1000 表示未返回
     */
    public static int wxCode = -1000;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Always queues the runnable on the main thread's message queue, so a call made from the main
     * thread still runs later, not inline; like postDelay, it needs onCreate to have run, since
     * mHandler is null until then.
     */
    public static void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
