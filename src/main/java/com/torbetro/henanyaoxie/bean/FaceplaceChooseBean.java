/*
 * Wraps a list of place records that hold name, location, contact and capacity data. The nested
 * class implements Serializable, so single entries can be serialized on their own.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class FaceplaceChooseBean {
    public List<FaceplaceBean> face_place;

    public static class FaceplaceBean implements Serializable {
        public String place_id;
        public String name;
        public String description;
        public String position;
        public String route;
        public String linkman;
        public String contact_number;
        public String coordinate;
        public String limit_number;
        /**
         * is_deleted is a String here but an int in FaceCourseBean, so the two cannot be compared
         * directly.
         */
        public String is_deleted;
        public String create_time;
        public String update_time;
    }
}
