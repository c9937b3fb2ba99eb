/*
 * Plain course record whose public fields are read directly or through getters that return them
 * unchanged. length and class_hour have no getters and are read as strings straight from the
 * fields, with no conversion.
 */
package com.torbetro.henanyaoxie.bean;

/**
 * 公需课课程（课程列表、已绑定课程列表的一项）
 */
public class PublicCourseBean {
    public String course_id;
    public String lesson_id;
    public String name;
    /**
     * 课程类型 1文本课程 其他为视频课程
     */
    public int type;
    /**
     * 学习进度 0-100
     */
    public int progress;
    /**
     * 考试结果，"1"为合格
     */
    public String test;
    /**
     * 是否已绑定学年，1为已绑定
     */
    public int is_bind;
    /**
     * 文本课程字数
     */
    public int word_length;
    /**
     * 文本课程阅读时长
     */
    public int course_length;
    /**
     * 时长（分钟）
     */
    public String length;
    /**
     * 学时
     */
    public String class_hour;
    /**
     * 封面图
     */
    public String oss_thumb;

    public String getCourse_id() {
        return course_id;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Only 1 marks a text course; any other value, including the unset default 0, means video.
     */
    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A string, so compare it with "1" rather than with a number; it is null when never set.
     */
    public String getTest() {
        return test;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public int getWord_length() {
        return word_length;
    }

    public int getCourse_length() {
        return course_length;
    }

    public String getOss_thumb() {
        return oss_thumb;
    }
}
