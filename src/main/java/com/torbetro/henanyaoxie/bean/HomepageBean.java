/*
 * Groups a banner list with news and notice lists. News and notice both use InfoBean, so both
 * lists hold entries of the same shape.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class HomepageBean {
    public List<BannerBean> banner;
    public List<InfoBean> news;
    public List<InfoBean> notice;

    public static class BannerBean implements Serializable {
        public String slider_id;
        public String slider_name;
        public String slider_url;
        public String slider_a_url;
    }

}
