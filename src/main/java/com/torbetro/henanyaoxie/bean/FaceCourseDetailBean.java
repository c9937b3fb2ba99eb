/*
 * Carries one course's details and its lessons, and each lesson holds only a teacher and a name.
 * Neither nested class implements Serializable.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class FaceCourseDetailBean {
    public CourseInfoBean course_info;

    public static class CourseInfoBean {
        public String course_id;
        public String course_name;
        public String place_name;
        public String place_position;
        public String place_id;
        public String place_route;
        public String coordinate;
        public String start_time;
        public String end_time;
        public String closing;
        /**
         * Stays null when never set, so check it before looping.
         */
        public List<LessonListBean> lesson_list;
    }

    public static class LessonListBean {
        public String teacher;
        public String name;
    }
}
