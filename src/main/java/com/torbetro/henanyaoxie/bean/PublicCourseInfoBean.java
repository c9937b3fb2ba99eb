/*
 * Holds one parsed page of public course data. The nested data object carries the paging fields,
 * test and bind counts, scores and the course list. All counts and scores are kept as Strings. Two
 * getters substitute defaults: getCourseBeans returns an empty list when no list is set, and
 * getTest_unbind_score returns "0" when its value is null or empty. Every other getter returns its
 * field unchanged, null included.
 */
package com.torbetro.henanyaoxie.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicCourseInfoBean {
    /**
     * May be null when no data has been set, and getData returns it as it is.
     */
    public PublicCourseInfoBean.DataBean data;

    public PublicCourseInfoBean.DataBean getData() {
        return data;
    }

    public void setData(PublicCourseInfoBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The page and count values are text, so callers must parse them before doing any
         * arithmetic.
         */
        private String total;
        private String page;
        private String pageSize;
        private String test_cnt;
        private String untest_cnt;
        private String bind_cnt;
        private String unbind_cnt;
        private String test_score;
        private String test_unbind_score;
        /**
         * May stay null. Read it through getCourseBeans, which replaces null with an empty list.
         */
        private List<PublicCourseBean> list;


        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /**
         * When list is null, each call returns a new empty ArrayList that the bean does not keep.
         * Items added to that result are lost, so attach a list with setCourseBeans instead.
         */
        public List<PublicCourseBean> getCourseBeans() {
            if (list == null) {
                return new ArrayList<>();
            } else
                return list;
        }

        /**
         * Passing null here makes getCourseBeans fall back to an empty list again.
         */
        public void setCourseBeans(List<PublicCourseBean> list) {
            this.list = list;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getTest_cnt() {
            return test_cnt;
        }

        public void setTest_cnt(String test_cnt) {
            this.test_cnt = test_cnt;
        }

        public String getUntest_cnt() {
            return untest_cnt;
        }

        public void setUntest_cnt(String untest_cnt) {
            this.untest_cnt = untest_cnt;
        }

        public String getBind_cnt() {
            return bind_cnt;
        }

        public void setBind_cnt(String bind_cnt) {
            this.bind_cnt = bind_cnt;
        }

        public String getUnbind_cnt() {
            return unbind_cnt;
        }

        public void setUnbind_cnt(String unbind_cnt) {
            this.unbind_cnt = unbind_cnt;
        }

        public String getTest_score() {
            return test_score;
        }

        public void setTest_score(String test_score) {
            this.test_score = test_score;
        }

        public String getTest_unbind_score() {
            // TextUtils.isEmpty is true for both null and "". A missing or blank score therefore
            // reads as "0" and can still be parsed as a number, unlike getTest_score, which can
            // return null.
            if (TextUtils.isEmpty(test_unbind_score)) {
                return "0";
            }
            return test_unbind_score;
        }

        public void setTest_unbind_score(String test_unbind_score) {
            this.test_unbind_score = test_unbind_score;
        }
    }
}
