/*
 * The nested CourseBean wraps elective CourseBaseBean entries. It is distinct from
 * WebCourseTotalBean.WebCourseBean.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

/**
 * Description：网络课程
 */
public class WebCourseBean {
    public CourseBean web_course;

    public static class CourseBean {
        public List<CourseBaseBean> elective;
    }
}
