/*
 * One news or notice entry. Every field is a String except the int flag, which defaults to 0 when
 * unset.
 */
package com.torbetro.henanyaoxie.bean;

public class InfoBean {
    public String id;
    public String news_id;

    public String news_title;
    public String news_source;
    public String create_time;
    public String news_cover;
    public String news_type_id;
    public String news_type_id_name;
    public int flag;
}
