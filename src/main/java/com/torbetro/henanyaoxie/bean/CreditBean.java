/*
 * Splits course credit entries into untrained and completed lists. Each entry holds the course id,
 * name, type id, score, end time and test result as strings.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CreditBean {

    public CourseItem course_credit;

    public static class CourseItem implements Serializable {
        public List<CreditItem> untrained;
        public List<CreditItem> completed;
    }

    public static class CreditItem implements Serializable{

        public String course_id;
        public String course_name;
        public String type_id;
        public String score;
        public String end_time;
        public String test;

    }


}
