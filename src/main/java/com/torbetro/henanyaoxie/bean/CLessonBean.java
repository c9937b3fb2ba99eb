/*
 * Carries one lesson's study record and its nested playback info, and is used inside
 * CourseScheduleBean and CourseTryBean.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CLessonBean {
    public String lesson_id;//课id
    public String course_id;//课程id
    public String record_id;// 学习成绩记录id, -1为未生成记录
    public String schedule;//无记录为空
    public String time;//无记录为空
    public String total_duration; //毫秒  、播放总时长
    public int status;// 0为未学习，1学习了但未完成，2学习完成
    /**
     * Nested as playinfo.PlayInfoList.PlayInfo to mirror the JSON structure field for field.
     */
    public PlayinfoBean playinfo;

    public static class PlayinfoBean implements Serializable {
        public PlayInfoListBean PlayInfoList;
    }

    public static class PlayInfoListBean implements Serializable {
        public List<PlayInfoBean> PlayInfo;
    }


}
