/*
 * Holds a resume: personal and job-preference fields as Strings plus four lists of education,
 * work, training and certificate entries. This class and every entry class implement Serializable,
 * so a whole resume can be serialized in one piece.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class ResumeBean implements Serializable {
    public String id;
    public String user_id;
    public String user_avatar;
    public String sex;
    public String birthday;
    public String job_position;
    public String job_amount;
    public String job_exper;
    public String phone;
    public String email;
    public String hope_city;
    public String now_province;
    public String now_city;
    public String hope_position;
    public String self_des;

    public List<ResumeEduExperBean> education_exper;
    public List<ResumeWorkExperBean> work_exper;
    public List<ResumeTrainExperBean> train_exper;
    public List<ResumeCertExperBean> certificate_exper;//资格证书
}
