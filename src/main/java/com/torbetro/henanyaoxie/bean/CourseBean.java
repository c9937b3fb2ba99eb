/*
 * Describes one course entry from the server: top-level flags and scores, plus a nested
 * CourseInfoBean with schedule, location, contact, punch windows and exam results. Most values are
 * kept as strings, so callers parse them when they need numbers. ElectiveBean is declared here,
 * but course_info.elective holds WebCourseTotalBean.WebCourseBean items.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class CourseBean {

    public String time;
    public String course_type;
    public CourseInfoBean course_info;
    public int is_change;
    public int is_clock;
    public int bind_score;
    public int unbind_score;

    public static class ElectiveBean {
        public String course_id;
        public String course_name;
        public String thumb;
        public String type;
        public String credit;
        public String results;
    }

    public static class CourseInfoBean {

        public String course_id;
        public String course_name;
        public String description;
        public String start_time;
        public String end_time;
        public String closing_time;
        public String exam_start;
        public String exam_end;
        public String contact_number;
        public String linkman;
        public String coordinate;
        public String has_number;
        public String limit_number;
        public String is_deleted;
        public String place_id;
        public String place_name;
        public String place_cover;
        public String place_position;
        public String place_route;
        /**
         * punch1 and punch2 hold two check-in windows, each paired with its own is_checkin string.
         */
        public List<String> punch1;
        public String punch1_is_checkin;
        public List<String> punch2;
        public String punch2_is_checkin;
        public String results;
        public String schedule;
        public String score;
        public String test;
        public List<WebCourseTotalBean.WebCourseBean> elective;

    }
}
