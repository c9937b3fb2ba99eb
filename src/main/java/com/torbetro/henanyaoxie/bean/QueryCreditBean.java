/*
 * Holds a credit lookup result: name, id card, image URL, score and year, all as Strings.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

/**
 * Description：查询学分bean
 */
public class QueryCreditBean implements Serializable {
    public String name;
    public String idcard;
    public String image_url;
    public String score;
    public String year;
}
