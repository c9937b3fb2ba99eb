/*
 * One education entry with school, major, end time and record as Strings. It has no start time
 * field.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

/**
 * Description：教育经历
 */
public class ResumeEduExperBean implements Serializable {
    public String teach_school;
    public String teach_major;
    public String teach_time_end;
    public String teach_work_record;
}
