/*
 * Pairs a training entry with an education entry, and either one may be null when unset.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

/**
 * Description：培训经历和教育经历合一
 */
public class TrainExpBean implements Serializable {
    public ResumeTrainExperBean trainExperBean;
    public ResumeEduExperBean eduExperBean;
}
