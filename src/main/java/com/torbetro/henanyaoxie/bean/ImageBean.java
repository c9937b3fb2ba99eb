/*
 * Holds one image URL string in a single public field.
 */
package com.torbetro.henanyaoxie.bean;

public class ImageBean {
    public String imgUrl;
}
