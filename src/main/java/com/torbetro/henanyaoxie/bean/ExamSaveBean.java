/*
 * Records a user's saved answers for one question and course, with the selections kept as integer
 * lists keyed by string.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;
import java.util.Map;

public class ExamSaveBean {
    public String qid;
    public String courseId;
    public String name;
    public Map<String, List<Integer>> selectList;//答案

}
