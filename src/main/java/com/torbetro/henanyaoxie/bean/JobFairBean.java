/*
 * Holds one job fair entry with its start and end times, two int status flags and a list of
 * companies. Each company is reduced to its name.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：招聘会列表的item
 */
public class JobFairBean {
    public String id;
    public String job_name;
    public String job_addr;
    public String job_des;
    /**
     * Both int flags default to 0 when unset.
     */
    public int is_recurit;
    public int job_status;
    public String meet_time_end;
    public String meet_time_start;
    public List<RecruitCompanyBean> is_recurit_company;
    public static class RecruitCompanyBean implements Serializable {
        public String company_name;
    }
}
