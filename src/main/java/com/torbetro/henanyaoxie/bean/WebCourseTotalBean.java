/*
 * Holds a course set with an int pass score and common and elective course lists. It provides text
 * forms of itself and of each course through toString.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class WebCourseTotalBean {

    public WebCourseInfoBean course_info;

    @Override
    public String toString() {
        // String concatenation prints a null course_info as null. WebCourseInfoBean has no
        // toString of its own, so it prints as its class name and hash code.
        return "WebCourseTotalBean{" +
                "course_info=" + course_info +
                '}';
    }

    /**
     * pass_score defaults to 0 when unset.
     */
    public static class WebCourseInfoBean implements Serializable {
        public int pass_score;
        public List<WebCourseBean> common;
        public List<WebCourseBean> elective;
    }

    /**
     * Inside this file, the name WebCourseBean means this nested class, not the top-level
     * WebCourseBean.
     */
    public static class WebCourseBean implements Serializable {
        public String course_id;
        public String course_name;
        public int type;
        public String credit;
        public String teacher;
        public String length;
        public String course_type;
        public String introduce;
        public String results;
        public String test;
        public String thumb;
        public String oss_thumb;
        public String lesson_id;
        public String lessons;
        public String class_hour;
        public int exam_num; //考试次数
        public int learn_progress;//进度

        @Override
        public String toString() {
            // Prints only some fields and leaves out type, teacher, length and others. String
            // fields shown in quotes print as, for example, course_name='Intro', while the rest
            // print bare, as in credit=2.
            return "WebCourseBean{" +
                    "course_id=" + course_id +
                    ", course_name='" + course_name + '\'' +
                    ", credit=" + credit +
                    ", introduce='" + introduce + '\'' +
                    ", results='" + results + '\'' +
                    ", test=" + test +
                    ", thumb='" + thumb + '\'' +
                    ", lesson_id='" + lesson_id + '\'' +
                    ", lessons=" + lessons +
                    ", exam_num=" + exam_num +
                    ", learn_progress=" + learn_progress +
                    '}';
        }
    }
}
