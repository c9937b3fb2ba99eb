/*
 * Flat course summary. Here lesson_list is a single String, not a list as in FaceCourseDetailBean.
 */
package com.torbetro.henanyaoxie.bean;

public class FacePlaceCourseBean {

    public String course_id;
    public String name;
    public String position;
    public String route;
    public String limit_number;
    public String has_number;
    public String start_time;
    public String end_time;
    public String lesson_list;
}
