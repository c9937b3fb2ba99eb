/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app, Alipay SDK), which no registry here serves: a
 * billing SDK, so nothing is ever paid. pay answers "user cancelled" (resultStatus 6001)
 * unless a test set the next result with setNextResultForTest (nothing in the app calls it). When
 * that result has resultStatus 9000, the stand-in does what Alipay's server would: it posts the
 * payment notice (out_trade_no, trade_status=TRADE_SUCCESS) to the order's notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** What the Alipay app answers when the user leaves it without paying. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay answers this result string (once). */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }

    private static synchronized String takeResult() {
        String r = nextResult == null ? CANCELLED : nextResult;
        nextResult = null;
        return r;
    }

    /**
     * Unlike Alipay's PayTask, which opens the Alipay app or page for the user, this stub shows
     * nothing and returns the stored result at once.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = takeResult();
        if (result.contains("resultStatus={9000}")) {
            notifyPaid(orderInfo);
        }
        return result;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        try {
            for (String pair : orderInfo.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    order.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8").replace("\"", ""));
                }
            }
            String notifyUrl = order.get("notify_url");
            if (notifyUrl == null) {
                return;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
