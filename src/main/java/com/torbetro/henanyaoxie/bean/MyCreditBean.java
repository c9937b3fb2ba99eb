/*
 * Holds completed course credit records under course_credit, plus a course_type String. Scores
 * here are doubles, unlike the String score in FaceCourseBean.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class MyCreditBean {
    public CourseCreditBean course_credit;
    public String course_type;

    public static class CourseCreditBean implements Serializable {
        public List<FaceCourseBean> completed;//面授
    }

    /**
     * Shares its name with the top-level FaceCourseBean but is a separate class with its own
     * fields, so imports must pick the right one.
     */
    public static class FaceCourseBean implements Serializable {
        public String course_id;
        public String course_name;
        public String start_time;
        public String end_time;
        public String place_name;
        public String position;
        public String type_id;
        public double score;
    }

    public static class LongRangeCourseBean implements Serializable {//远程在线课程
        public String course_id;
        public String course_name;
        public String end_time;
        public String type_id;
        public double score;
    }
}
