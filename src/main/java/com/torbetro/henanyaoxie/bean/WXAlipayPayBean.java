/*
 * Pairs a credential String with a WXBean object.
 */
package com.torbetro.henanyaoxie.bean;

public class WXAlipayPayBean {
    public String credential;
    public WXBean wx;
}
