/*
 * The outer class only hosts the nested MakeupBean, which holds four String fields.
 */
package com.torbetro.henanyaoxie.bean;

public class MakeupInfoBean {
    public static class MakeupBean {
        public String year;
        public String time;
        public String state;
        public String pic;
    }
}
