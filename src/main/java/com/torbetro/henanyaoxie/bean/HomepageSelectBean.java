/*
 * Holds one homepage row as a list of entries, each pairing an id with an image resource id and a
 * label.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

/**
 * 首页功能区的一行（最多四个入口）
 */
public class HomepageSelectBean {
    public List<SelectBean> beanList;

    public HomepageSelectBean(List<SelectBean> beanList) {
        // Assigned as passed, not copied.
        this.beanList = beanList;
    }

    /**
     * 一个入口：编号、图标、名称
     */
    public static class SelectBean {
        public int id;
        public int imgId;
        public String name;

        public SelectBean(int id, int imgId, String name) {
            this.id = id;
            this.imgId = imgId;
            this.name = name;
        }
    }
}
