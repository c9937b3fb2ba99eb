/*
 * Converts between server timestamps in seconds, yyyy-MM-dd strings and display forms such as
 * year-month, weekday and HH:mm, and works out the check-in phase of a face-to-face course. Strict
 * parsing goes through the private parse helper, which returns null on failure. Each public caller
 * turns that null into an empty string, 0 or -1. Every call builds a new SimpleDateFormat with
 * Locale.CHINA in the device's default time zone.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类：服务器时间为秒级时间戳；简历中的日期存为 年-月-日，界面上显示 年-月
 */
public class TimeUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday 1 through Saturday 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 秒级时间戳转 yyyy-MM-dd，空或0返回空串
     */
    public static String getDateToStringTwo(String time) {
        long seconds = DataConversionUtil.parseLong(time);
        if (seconds <= 0) {
            return "";
        }
        // Seconds are multiplied by 1000 because Date takes milliseconds. For example, 86400 gives
        // 1970-01-02 in a UTC+8 zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * 秒级时间戳转 HH:mm，未打卡(0)返回"--:--"
     */
    public static String getHMByTime(long time) {
        if (time <= 0) {
            return "--:--";
        }
        // HH is the 24-hour field, so 13:05 stays 13:05 rather than 01:05.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 打卡时间段：两个秒级时间戳转 HH:mm-HH:mm
     */
    public static String getTimeQuantum(String start, String end) {
        // Each end is formatted on its own, so a missing start gives "--:--" followed by the end
        // time.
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
            // This formatter is lenient, unlike the one in parse(), so 2020-02-30 rolls over to
            // March 1 instead of returning an empty string.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    private static final String YMD = "yyyy-MM-dd";
    private static final String YM = "yyyy-MM";

    private static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 or 2019-02-29, and
        // parse() then returns null. Text after the matched pattern is ignored, so "1990-05-01"
        // parsed with yyyy-MM gives May 1990.
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 年-月-日 转 年-月，如 1990-05-01 得 1990-05；无法解析时返回空串
     */
    public static String yearMonthDayToYearMonth(String time) {
        // For example, "1990-05-01" becomes "1990-05", while "1990-13-01" fails the strict parse
        // and gives "".
        Date date = parse(time, YMD);
        if (date == null) return "";
        return new SimpleDateFormat(YM, Locale.CHINA).format(date);
    }

    /**
     * 两个时间的区间显示，如 2019-03 至 2020-05
     */
    public static String twoTimeShow(String start, String end) {
        // A side that fails to parse is left empty, for example " 至 2020-05".
        return yearMonthDayToYearMonth(start) + " 至 " + yearMonthDayToYearMonth(end);
    }

    /**
     * 比较两个 年-月：无法比较返回 -1，起始大于截止返回 1，否则返回 0
     */
    public static int compareTime(String start, String end) {
        Date s = parse(start, YM);
        Date e = parse(end, YM);
        // Because parsing ignores trailing text, full yyyy-MM-dd strings work too, but only their
        // year and month are compared.
        if (s == null || e == null) return -1;
        // Equal months give 0, the same as start before end. For example, 2021-01 against 2020-12
        // gives 1, and 2020-05 against 2020-05 gives 0.
        return s.after(e) ? 1 : 0;
    }

    /**
     * 根据生日（年-月-日）计算周岁，无法解析时为 0
     */
    public static int getAgeByBirthday(String birthday) {
        Date date = parse(birthday, YMD);
        if (date == null) return 0;
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // If this year's day-of-year has not reached the birth day-of-year, the birthday hasn't
        // come yet. A birthday of 1990-05-01, checked on 2024-04-30, gives 34 - 1 = 33.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birth date in the future would give a negative value, so the result is floored at 0.
        return Math.max(age, 0);
    }

    /**
     * 当前年份，如 2024
     */
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 距 mills（毫秒）是否已过 days 天；mills 为 0 视为已过
     */
    public static boolean isThreeDaysAfter(long mills, int days) {
        // The 24L makes the product a long before it can overflow int. For example, days = 3 needs
        // 259,200,000 ms to have passed. With mills 0 the difference is the whole time since the
        // epoch, so it counts as passed.
        return System.currentTimeMillis() - mills >= days * 24L * 60 * 60 * 1000;
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 面授课打卡类型（开课、结课为秒级时间戳）：-1 未开课，0 上午打卡，1 下午打卡，2 已结课
     */
    public static int dakaType(String start, String end) {
        // The current time is in seconds to match the server timestamps. A moment exactly at start
        // or end falls through to the hour check.
        long now = System.currentTimeMillis() / 1000;
        if (now < DataConversionUtil.parseLong(start)) {
            return -1;
        }
        if (now > DataConversionUtil.parseLong(end)) {
            return 2;
        }
        // Inside the course window the device's local hour decides the result, so 11:59 gives 0
        // and 12:00 gives 1.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 1;
    }
}
