/*
 * Groups two boolean flags with a nested detail object that holds course, place, schedule, exam
 * and contact fields. It has no logic, so callers read and set the fields directly.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

public class FaceCourseBean {
    public boolean transfer;
    public boolean sub_class;
    public FecaCourseDetailBean course_info;

    /**
     * This class implements Serializable but the outer class does not, so the detail object can be
     * serialized on its own while the wrapper cannot. Counts and times are Strings, so any
     * arithmetic on them needs parsing first.
     */
    public static class FecaCourseDetailBean implements Serializable {
        public String course_id;
        public String description;
        public String place_id;
        public String limit_number;
        public String has_number;
        public String end_time;
        public String start_time;
        public String schedule;
        public String coordinate;
        public String checkin;
        public String exam_start;
        public String exam_end;
        public String closing_time;

        public String place_name;
        public String place_cover;
        public String place_position;
        public String place_route;
        public String schedule_type;
        public String contact_number;
        public String linkman;
        public String score;
        public String course_name;
        public String test;
        public String test_name;
        public String results;
        /**
         * is_deleted is the only int field here, so it defaults to 0 when never set.
         */
        public int is_deleted;
    }
}
