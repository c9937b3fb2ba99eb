/*
 * Pairs an int news type id with its name. InfoBean keeps that id as a String.
 */
package com.torbetro.henanyaoxie.bean;

public class InfoTypeBean {
    public int news_type_id;
    public String news_type_name;
}
