/*
 * Carries seven app-payment request parameters as plain strings, with no checks or conversion.
 */
package com.torbetro.henanyaoxie.bean;

/**
 * 微信支付参数（credential 里的 wx），字段对应微信 PayReq
 */
public class WXBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
