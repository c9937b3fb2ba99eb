/*
 * Pairs an int type tag with a plain Object, so reading the value needs a cast.
 */
package com.torbetro.henanyaoxie.bean;

public class JobResumeBean {
    public int type;
    public Object object;
}
