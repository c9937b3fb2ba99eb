package com.torbetro.henanyaoxie.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具（服务器时间为秒级时间戳字符串）
 */
public class TimeUtils {

    /**
     * 当前年份，如 "2024"
     */
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 秒级时间戳转 "yyyy-MM-dd"，无法转换时原样返回
     */
    public static String getDateToStringTwo(String time) {
        try {
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
        } catch (Exception e) {
            return time == null ? "" : time;
        }
    }
}
