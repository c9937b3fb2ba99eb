/*
 * Wraps course detail data: dates, place, route, contact number, coordinate and a list of lessons,
 * each with a name and teacher.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 */

public class CourseInfoDetailBean {

    public CourseInfoBean course_info;

    public static class CourseInfoBean implements Serializable {

        public String course_id;
        public String course_name;
        public String start_time;
        public String end_time;
        public String place_name;
        public String place_position;
        public String place_route;
        public String contact_number;
        public String closing;
        public String coordinate;
        public List<LessonBean> lesson_list;
    }

    public static class LessonBean implements Serializable{

        public String name;
        public String teacher;
    }
}
