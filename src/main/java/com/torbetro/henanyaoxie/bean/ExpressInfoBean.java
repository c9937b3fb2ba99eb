/*
 * Holds one tracking entry: two time strings and a context text.
 */
package com.torbetro.henanyaoxie.bean;

public class ExpressInfoBean {

    public String time;
    public String ftime;
    public String context;

}
