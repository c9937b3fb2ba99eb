package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换，服务器时间为秒级时间戳
 */
public class TimeUtils {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 秒级时间戳转 yyyy-MM-dd，空或0返回空串
     */
    public static String getDateToStringTwo(String time) {
        long seconds = DataConversionUtil.parseLong(time);
        if (seconds <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 秒级时间戳转 HH:mm，未打卡(0)返回"--:--"
     */
    public static String getHMByTime(long time) {
        if (time <= 0) {
            return "--:--";
        }
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 打卡时间段：两个秒级时间戳转 HH:mm-HH:mm
     */
    public static String getTimeQuantum(String start, String end) {
        return getHMByTime(DataConversionUtil.parseLong(start)) + "-" + getHMByTime(DataConversionUtil.parseLong(end));
    }

    /**
     * yyyy-MM-dd 转星期几，格式不对返回空串
     */
    public static String getWeekByString(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
