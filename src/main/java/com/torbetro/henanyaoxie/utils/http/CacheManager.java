/*
 * Keeps a process-wide instance holding the application context, an xUtils DbUtils database handle
 * and a Handler bound to its own background thread. It also declares the observer types that
 * request code reports list or single-object results and errors through.
 */
package com.torbetro.henanyaoxie.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;

import java.util.List;

public class CacheManager {
    private final static String TAG = "CacheManager";

    private Context mContext;
    private static CacheManager mInstance;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final DbUtils dbUtils;

    public CacheManager(Context context) {
        mContext = context.getApplicationContext();
        dbUtils = DbUtils.create(mContext);

        handlerThread = new HandlerThread("cachethread.example");
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the handler runs
        // its work on the background thread and not on the caller's thread.
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
    }

    public static CacheManager getInstance(Context context) {
        // The whole check runs under the class lock, so only the first call creates the instance
        // and the contexts passed in later calls are ignored.
        synchronized (CacheManager.class) {
            if (mInstance == null) {
                synchronized (CacheManager.class) {
                    mInstance = new CacheManager(context);
                }
            }
        }
        return mInstance;
    }

    public abstract static class ResultObserver<T> {
        public abstract void result(List<T> items);
        public void result(List<T> o, DataFilledObserver observer) {}
        public void error() {}
    }
    /**
     * DataRequester calls result with the parsed object and error on any failure, and its type
     * argument must be a plain class supplied by an anonymous subclass.
     */
    public abstract static class SingleBeanResultObserver<T> {
        public abstract void result(T result);
        public void result(T result, String url) {};
        public void errorLoad(String url) {};
        public void error() {};
        public void error(String errorMsg) {};

        public void errorNotNet(String s) {
        }
    }
    public interface DataFilledObserver {
        public void onDataFilled();
    }
}
