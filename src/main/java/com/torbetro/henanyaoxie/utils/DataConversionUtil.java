/*
 * Converts server strings to numbers: each parser trims the input, returns 0 for null, empty or
 * unparsable text, and does not throw NumberFormatException. listToStr joins strings with commas.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 数据转换工具：服务器返回的数字多为字符串，这里统一转换，转换失败不抛异常
 */
public class DataConversionUtil {

    /**
     * 字符串转int，空值或格式不对返回0，例如 "12" 得到 12，"abc" 得到 0
     */
    public static int parseInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Out-of-range text such as "3000000000" also fails to parse and yields 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 课程进度、学时等可能带小数的字符串转int，小数部分舍去，例如 "30.5" 得到 30，空值或格式不对返回0
     */
    public static int parseCourseInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Casting truncates toward zero, so "-1.7" gives -1 and "1e2" gives 100; values beyond
            // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 字符串转int，同 parseInteger
     */
    public static int string2Int(String value) {
        return parseInteger(value);
    }

    /**
     * 字符串转long（时间戳等），空值或格式不对返回0
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            // Same rules as parseInteger, but within long range, so millisecond timestamps fit.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 字符串转double（经纬度等），空值或格式不对返回0
     */
    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0D;
        }
        try {
            // Scientific notation such as "1e3" parses to 1000.0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * 列表转逗号分隔的字符串，例如 [1, 2, 3] 得到 "1,2,3"，空列表得到 ""
     */
    public static String listToStr(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", list);
    }
}
