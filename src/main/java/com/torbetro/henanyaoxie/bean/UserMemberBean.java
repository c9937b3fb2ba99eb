/*
 * Three String fields (status, course type and year) with no logic.
 */
package com.torbetro.henanyaoxie.bean;

public class UserMemberBean {
    public String status;
    public String course_type;
    public String year;
}
