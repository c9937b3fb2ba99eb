/*
 * Job detail with address, job and company descriptions and an int is_recurit flag. It repeats
 * most of JobBean's fields rather than inheriting them, so a change to one class does not carry
 * over to the other.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class JobDetailBean {
    public String id;
    public String company_img;
    public String job_require;
    public String company_name;
    public List<String> company_welfare;
    public String company_job;
    public String amount_min;
    public String amount_max;
    public String province_name;
    public String view_num;
    public String work_age;
    public String work_record;
    public String company_addr;
    public String job_des;
    public String company_des;
    public int is_recurit;
}
