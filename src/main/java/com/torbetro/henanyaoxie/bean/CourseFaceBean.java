/*
 * Adds face-to-face location data to the base course fields; its place_id hides the inherited
 * field of the same name.
 */
package com.torbetro.henanyaoxie.bean;

public class CourseFaceBean extends CourseBaseBean {
    //  基地id
    public String place_id;
    //  位置
    public String position;
    //  位置坐标
    public String coordinate;
    //  路线
    public String route;

}
