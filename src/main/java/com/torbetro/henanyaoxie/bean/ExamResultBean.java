package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.Map;

public class ExamResultBean implements Serializable {

    /**
     * credit : 学分
     * score : 分数
     * question_answer : 选择对了
     * exam_count : 题目数量
     * duration : 时长
     */

    public String is_pass;
    public float credit;
    public String name;
    public String tips;
    public float score;
    /**
     * Maps each question to its correct answer.
     */
    public Map<String, Integer> question_answer;
    public int exam_count;
    public int duration;
    //    用户答题时长
    public String userTime;


}
