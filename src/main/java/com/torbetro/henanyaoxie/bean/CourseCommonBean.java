/*
 * Groups course summaries under one course_type value. Each summary may carry a CommonBean with
 * comment text, creation time, like count and type.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class CourseCommonBean {

    /**
     * course_type : 0选修课  1必修课
     */

    public int course_type;
    public List<CourseInfoBean> course_info;

    public static class CourseInfoBean {

        public String course_id;
        public String course_name;
        public String thumb;
        public String credit;
        public String start_time;
        public String end_time;
        public String lesson_id;
        public String place_id;
        public String place_name;
        public String schedule;
        public CommonBean comment;
    }

    public static class CommonBean {
        public String id;
        public String content;
        public String create_time;
        public int like_count;
        public int type;
    }

}
