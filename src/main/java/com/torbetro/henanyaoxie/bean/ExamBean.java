/*
 * Holds an exam paper from the server, with its courses, questions and time limit. It also has two
 * client-side fields that track the user's selections and the current question position.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ExamBean implements Serializable {
    public String pid;
    public int exam_time;
    public List<CourseQBean> course;
    public List<QuesionBean> question;

    //添加字段
    public Map<String, List<Integer>> mSelectMap; // 保存选择（多选）
    public int examPos; // 当前考试题目的位置

    public static class CourseQBean implements Serializable {
        public String course_id;
        public String name;
        public String credit;
        public String duration;


    }

    public static class QuesionBean implements Serializable {
        public String qid;
        public String title;
        public List<String> options;
        public String answer;
        /**
         * 1 单选
         * 2 多选
         */
        public int type;
        public int diffs;
        public int status;
    }

}
