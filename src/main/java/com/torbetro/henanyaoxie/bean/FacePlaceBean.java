/*
 * Wraps a list of CourseBaseBean entries in its face_place field.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class FacePlaceBean {
    public List<CourseBaseBean> face_place;
}
