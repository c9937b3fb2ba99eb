/*
 * Bundles a course lesson list and one lesson record into a single Serializable object.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

public class CourseTryBean implements Serializable {
    public CourseScheduleBean.LessonListBean course;
    public CLessonBean lesson;
}
