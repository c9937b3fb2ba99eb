/*
 * Combines the current lesson's record with the course's lesson list. The nested types are
 * Serializable so they can be passed whole, as CourseTryBean does with LessonListBean.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CourseScheduleBean {

    public CLessonBean lesson;
    public LessonListBean lesson_list;

    public static class LessonListBean implements Serializable {
        public CourseSInfoBean course_info;
        public List<LessonInfoBean> lesson_list;
    }

    public static class CourseSInfoBean implements Serializable {
        public String name;
        public String thumb;
        public String introduce;

    }

    public static class LessonInfoBean implements Serializable {
        public String lesson_id;
        public String course_id;
        public String video_address;
        public int status;//无记录为-1
        public int progress;//无记录为-1
        public String name;
        public String data_address;
    }


}
