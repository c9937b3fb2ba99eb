/*
 * Formats player time and parses int strings without throwing.
 */
package com.torbetro.henanyaoxie.utils;

/**
 * 播放器用的参数转换
 */
public class ParamsUtil {

    /**
     * 毫秒转 "分:秒"，满一小时为 "时:分:秒"，如 125000 -> "02:05"
     */
    public static String millsecondsToStr(int millseconds) {
        // Integer division drops the leftover milliseconds and negatives clamp to 0; 3725000 gives
        // "01:02:05".
        int seconds = Math.max(0, millseconds / 1000);
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * 字符串转 int，无法转换时为 0
     */
    public static int getInt(String str) {
        try {
            // A null str throws NullPointerException here, which the catch also turns into 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
