/*
 * Mirrors debug and error messages to both Logcat and a single text file in the app's external
 * files directory. init must run first: it stores the application context, recreates the file, and
 * opens the one shared BufferedWriter used by every write path, which flushes after each line. If
 * init throws, isEnabled turns false, and from then on log, d and e return at once; no method here
 * sets it back to true. close writes a footer and drops the writer, and clear deletes the file and
 * runs init again.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志工具
 * 将日志写入到应用外部文件目录中
 */
public class FileLogUtil {

    private static final String TAG = "FileLogUtil";
    private static final String LOG_FILE_NAME = "aichat_debug.log";
    /**
     * Null before init, after close, or when no file could be resolved. In those cases each write
     * only emits a Logcat error line.
     */
    private static BufferedWriter writer;
    private static boolean isEnabled = true;
    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not keep an Activity alive.
     */
    private static Context appContext;

    /**
     * 初始化日志文件
     */
    public static void init(Context context) {
        try {
            appContext = context.getApplicationContext();
            File logFile = getLogFile();
            if (logFile != null) {
                // 删除旧的日志文件
                if (logFile.exists()) {
                    // Deleting first means the append-mode writer below starts each session with
                    // an empty file.
                    logFile.delete();
                }
                // 使用文件追加模式
                writer = new BufferedWriter(new FileWriter(logFile, true));
                // 写入日志头
                writeLog("=== 日志记录开始 ===");
                writeLog("时间: " + getCurrentTime());
                writeLog("日志路径: " + logFile.getAbsolutePath());
                Log.d(TAG, "Log file initialized: " + logFile.getAbsolutePath());
            } else {
                Log.e(TAG, "Log file is null!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to init log file", e);
            e.printStackTrace();
            isEnabled = false;
        }
    }

    /**
     * 获取日志文件
     */
    private static File getLogFile() {
        try {
            if (appContext == null) {
                Log.e(TAG, "Context is null!");
                return null;
            }
            // Null when external storage is unavailable, and then no file is used.
            File externalDir = appContext.getExternalFilesDir(null);
            if (externalDir != null) {
                File logFile = new File(externalDir, LOG_FILE_NAME);
                Log.d(TAG, "Log file path: " + logFile.getAbsolutePath());
                return logFile;
            } else {
                Log.e(TAG, "External files dir is null!");
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to get log file", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 写入日志到文件
     */
    public static void log(String tag, String message) {
        if (!isEnabled) {
            return;
        }

        String time = getCurrentTime();
        // For tag Net and message sent, this produces the line "[time] Net: sent".
        String logMessage = String.format("[%s] %s: %s", time, tag, message);

        // 同时输出到Logcat
        Log.d(tag, message);
        
        // 写入文件
        writeLogSync(logMessage);
    }

    /**
     * 便捷方法：DEBUG级别
     */
    public static void d(String tag, String message) {
        if (!isEnabled) {
            return;
        }
        
        // 先输出到Logcat，确保即使文件写入失败也能看到日志
        Log.d(tag, message);
        
        // 再写入文件（捕获异常，不影响Logcat）
        try {
            // Any exception from the file write is caught here so it cannot reach the caller.
            log(tag, message);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write log: " + message, e);
        }
    }

    /**
     * 便捷方法：ERROR级别
     */
    public static void e(String tag, String message) {
        if (!isEnabled) {
            return;
        }
        // 先输出到Logcat
        Log.e(tag, message);
        // 再写入文件
        try {
            // The ERROR- prefix on the tag, as in "[time] ERROR-Net: timeout", sets these lines
            // apart from those written by log.
            String logMessage = String.format("[%s] ERROR-%s: %s", getCurrentTime(), tag, message);
            writeLogSync(logMessage);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write error log: " + message, e);
        }
    }

    /**
     * 写入日志（内部方法，使用BufferedWriter）
     */
    private static void writeLog(String logMessage) {
        // Used for the header and footer lines. Unlike writeLogSync, it does not check isEnabled.
        try {
            if (writer != null) {
                writer.write(logMessage);
                writer.newLine();
                writer.flush();
            } else {
                // 如果writer未初始化，只输出到Logcat
                Log.e(TAG, "Writer is null! Cannot write: " + logMessage);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to write log", e);
            e.printStackTrace();
        }
    }

    /**
     * 写入日志（同步方法，确保立即写入）
     */
    private static synchronized void writeLogSync(String logMessage) {
        // The method is synchronized on the class, so each line is written and flushed whole
        // before another thread's line starts.
        if (!isEnabled) {
            return;
        }
        try {
            if (writer != null) {
                writer.write(logMessage);
                writer.newLine();
                writer.flush();
            } else {
                // 如果writer未初始化，只输出到Logcat
                Log.e(TAG, "Writer is null! Cannot write: " + logMessage);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to write log", e);
            e.printStackTrace();
        }
    }

    /**
     * 获取当前时间
     */
    private static String getCurrentTime() {
        // A new formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 关闭日志文件
     */
    public static void close() {
        try {
            if (writer != null) {
                // The footer is written before closing, because once writer is null, writeLog only
                // reports to Logcat.
                writeLog("=== 日志记录结束 ===");
                writer.close();
                // Nulling the writer sends later writes to the Logcat fallback instead of a closed
                // stream.
                writer = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close log file", e);
        }
    }

    /**
     * 清空日志文件
     */
    public static void clear() {
        try {
            File logFile = getLogFile();
            if (logFile != null && logFile.exists()) {
                logFile.delete();
            }
            // 重新初始化
            if (appContext != null) {
                init(appContext);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to clear log file", e);
        }
    }
}
