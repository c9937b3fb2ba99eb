/*
 * Job listing summary with company, pay range and location fields. The pay bounds are Strings, so
 * numeric comparison needs parsing, and company_welfare is a list of plain strings.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class JobBean {
    public String id;
    public String company_img;
    public String job_require;
    public String company_name;
    public List<String> company_welfare;
    public String company_job;
    public String amount_min;
    public String amount_max;
    public String provinceid;
    public String cityid;
    public String city_name;
    public String province_name;
    public String view_num;
    public String work_age;
    public String work_record;
}
