/*
 * Holds playback state for one lesson: ids, an int status and progress, the play URL, and duration
 * and schedule as text.
 */
package com.torbetro.henanyaoxie.bean;

public class NetCoursePlayBean {
    public String course_id;
    public String lesson_id;
    public String record_id;
    public int status;
    public String name;
    public int progress;
    public String PlayURL;
    public String total_duration;
    public String schedule;
}
