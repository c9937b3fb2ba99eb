/*
 * Sorts course choices into elective, common and signed lists. Each entry holds id, thumbnail,
 * name, type and credit as Strings, and both nested classes implement Serializable.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description：网络课程选择
 */
public class WebCourseChooseBean {
    public WebCourseListBean web_course;

    public static class WebCourseListBean implements Serializable {
        public List<WebChooseBean> elective;
        public List<WebChooseBean> common;
        public List<WebChooseBean> signed;
    }

    public static class WebChooseBean implements Serializable {
        public String course_id;
        public String thumb;
        public String name;
        public String type;
        public String credit;
    }
}
