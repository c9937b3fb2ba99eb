/*
 * Turns millisecond durations and second-based timestamps into colon-separated time strings,
 * padding each part to two digits; double2Date reuses formatDate and keeps only its minutes and
 * seconds.
 */
package com.torbetro.henanyaoxie.vodplayerview.utils;

import java.util.Calendar;

public class Formatter {
    /**
     * Example: 3725000 ms gives 3725 s, so seconds 5, total minutes 62, minutes 2, hours 1,
     * yielding "01:02:05"; 65000 ms has zero hours, so the hour part is left out and the result is
     * "01:05".
     */
    public static String formatTime(int duration) {
        duration /= 1000;
        int remainderTime = duration % 60;
        int time = duration / 60;
        int remainderMinute = time % 60;
        int minute = time / 60;
        String resultText = "";
        if (minute > 9) {
            resultText += minute + ":";
        } else if (minute > 0) {
            resultText += "0" + minute + ":";
        }
        if (remainderMinute > 9) {
            resultText += remainderMinute + ":";
        } else if (remainderMinute > 0) {
            resultText += "0" + remainderMinute + ":";
        } else {
            resultText += "00:";
        }
        if (remainderTime > 9) {
            resultText += remainderTime;
        } else if (remainderTime > 0) {
            resultText += "0" + remainderTime;
        } else {
            resultText += "00";
        }
        return resultText;
    }

    public static String formatDate(long timeStamp) {
        String timeStr = "";
        Calendar ca = Calendar.getInstance();
        // The timestamp is taken as seconds and scaled to milliseconds; fields are then read in
        // the Calendar's default time zone.
        ca.setTimeInMillis(timeStamp * 1000L);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        timeStr += ("" + (hour < 10 ? ("0" + hour) : hour) + ":");
        int minute = ca.get(Calendar.MINUTE);
        timeStr += ("" + (minute < 10 ? ("0" + minute) : minute) + ":");
        int second = ca.get(Calendar.SECOND);
        timeStr += ("" + (second < 10 ? ("0" + second) : second));
        return timeStr;
    }

    /**
     * double类型的时间转成00:00格式
     */
    public static String double2Date(double timeStamp) {
        // The double is truncated toward zero and shifted by 28800 seconds before formatting.
        String s = formatDate(new Double(timeStamp).longValue() - 28800);
        //去掉小时部分
        s = s.substring(s.indexOf(":") + 1);
        return s;
    }
}
