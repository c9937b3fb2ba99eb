/*
 * One training entry with company, course name, start and end times and a description, all
 * Strings.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

/**
 * Description：培训经历
 */
public class ResumeTrainExperBean implements Serializable {
    public String train_company_name;
    public String train_work_name;
    public String train_time_start;
    public String train_time_end;
    public String train_des;
}
