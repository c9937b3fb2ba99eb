/*
 * Parses a payment result string made of key={value} items joined by semicolons into three fields.
 * The constructor splits the string and picks each item's field by key prefix, then getValue takes
 * the text between the prefix and the last "}". A key that is absent leaves its field null.
 */
package com.torbetro.henanyaoxie.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果，如 resultStatus={9000};memo={};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus" also starts with
            // "result" and would otherwise be stored as result.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
    }

    // 取 key={value} 中的 value
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example "resultStatus={9000}": the prefix length is 14 and the last "}" is at 18, giving
        // "9000"; "memo={}" gives "" because end equals the prefix length.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
