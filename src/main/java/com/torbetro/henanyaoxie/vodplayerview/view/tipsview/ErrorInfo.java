/*
 * Lists the error states the tips view distinguishes, with Normal meaning no error tip.
 */
package com.torbetro.henanyaoxie.vodplayerview.view.tipsview;

public enum ErrorInfo {
    /**
     * 隐藏错误tips
     */
     Normal,

    /**
     * 网络出现异常
     */
     UnConnectInternet,

    /**
     * 服务器响应异常
     */
     ServerResponseError,

    /**
     * token已过期,服务器请求失败
     */
     ServerRequestError
}
