/*
 * Decides whether a timestamp falls inside a course's sign-in or sign-out window, each given as a
 * two-element list of start and end times in string form.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

import java.util.List;

public class DakaUtils {
    /**
     * 课程考勤
     *
     * @param dakaSignInList 签到时间范围
     * @param dakaSignOutList 签退时间范围
     * @param time 当前时间
     * @return 1 在签到范围内 2 在签退范围内 0 不在范围内
     */
    public static int daka(List<String> dakaSignInList, List<String> dakaSignOutList, long time) {
        // Sign-in is checked first, so a time inside both windows returns 1. A sign-in hit from
        // dakaRange (2) is remapped to 1, while a sign-out hit passes its 2 through.
        int currentSignInStatus = dakaRange(dakaSignInList, time);
        if (currentSignInStatus > 0) {
            return 1;
        }
        return dakaRange(dakaSignOutList, time);
    }

    public static int dakaRange(List<String> list, long time) {
        // A window counts only when the list has exactly two entries and the first is non-empty.
        // Both bounds are inclusive: with start 100 and end 200, both 100 and 200 return 2.
        if (list != null && list.size() == 2 && !TextUtils.isEmpty(list.get(0))) {
            long startTime = DataConversionUtil.parseLong(list.get(0));
            long endTime = DataConversionUtil.parseLong(list.get(1));
            if (time >= startTime && time <= endTime) {
                return 2;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
