/*
 * Adds no new data; its course_id field hides the one declared in CourseBaseBean.
 */
package com.torbetro.henanyaoxie.bean;

public class CourseNetBean extends CourseBaseBean {

    public  String course_id;

}
