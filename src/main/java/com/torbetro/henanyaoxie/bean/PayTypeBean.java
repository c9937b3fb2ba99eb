/*
 * Two int flags, one per payment channel, both defaulting to 0 when unset.
 */
package com.torbetro.henanyaoxie.bean;

public class PayTypeBean {
    public int pay_alipay;
    public int pay_weixin;
}
