package com.torbetro.henanyaoxie.utils;

/**
 * 试题相关工具
 */
public class QuestionUtil {

    /**
     * 选项序号转字母，0 得到 "A"，1 得到 "B"，依此类推；超过 Z 时按序号显示
     */
    public static String getQuestionSelect(int position) {
        if (position >= 0 && position < 26) {
            return String.valueOf((char) ('A' + position));
        }
        // Past Z the 1-based number is shown, so 26 gives "27". Negative values take this path as
        // well, so -1 gives "0".
        return String.valueOf(position + 1);
    }
}
