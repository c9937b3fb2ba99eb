/*
 * One work entry with company, job title, start and end times and a description, all Strings.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

/**
 * Description：工作经历
 */
public class ResumeWorkExperBean implements Serializable {
    public String work_company_name;
    public String work_job_name;
    public String work_time_start;
    public String work_time_end;
    public String work_des;
}
