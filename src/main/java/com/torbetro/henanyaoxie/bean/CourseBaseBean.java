package com.torbetro.henanyaoxie.bean;

public class CourseBaseBean {
    /**
     * name            课程名称
     * course_id       课程id
     * thumb           封面
     * teacher         讲师
     * class_hour      课时，分钟数
     * credit          学分
     * course_type     课程类别名称
     * place_id        基地id
     */

    public String name;
    public String course_id;
    public String thumb;
    public String teacher;
    /**
     * Whole minutes, as the comment above states.
     */
    public int class_hour;
    public double credit;
    public String course_type;
    public String place_id;

}
