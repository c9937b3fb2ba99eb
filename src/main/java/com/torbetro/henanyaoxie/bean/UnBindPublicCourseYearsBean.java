/*
 * The outer class has no members; DataBean carries one bindable year and an int flag where any
 * non-zero value means selected.
 */
package com.torbetro.henanyaoxie.bean;

/**
 * 公需课可绑定的学年
 */
public class UnBindPublicCourseYearsBean {

    public static class DataBean {
        /**
         * 学年，例如 2023
         */
        public int year;
        /**
         * 是否选中，0未选中，非0为选中
         */
        public int select;

        public int getYear() {
            return year;
        }

        public int getSelect() {
            return select;
        }
    }
}
