/*
 * Wraps a list of course summaries. The nested FaceCourseBean shares its name with the top-level
 * FaceCourseBean class but has different fields, so imports must pick the right one.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class FaceCourseChoossBean {
    public List<FaceCourseBean> face_course;

    public static class FaceCourseBean implements Serializable {
        public String course_id;
        public String name;
        public String start_time;
        public String route;
        public String coordinate;
        public String position;
        public String has_number;
        public String limit_number;
        public String place_id;
    }
}
