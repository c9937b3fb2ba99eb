/*
 * Wraps a page of PublicCourseBean entries with test and binding totals. Only page and all_bind
 * are ints; the other counts are Strings and need parsing.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class PublicCourseTotalBean {
    public List<PublicCourseBean> list;
    public String test_total_score;
    public String test_score;
    public String test_cnt;
    public int page;
    public String test_class_hour;
    public String untest_cnt;
    public String bind_cnt;
    public String unbind_cnt;
    public int all_bind;
    public List<String> test_bind_year;
}
