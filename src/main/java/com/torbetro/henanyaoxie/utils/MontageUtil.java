package com.torbetro.henanyaoxie.utils;

import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.TreeMap;

/**
 * 参数拼接：按参数名排序，拼成 key1=value1&key2=value2，用于生成 sign；
 * 值为 null 的参数不参与（Gson 序列化时也会丢掉它们）；对象、列表等值按其 JSON 拼接
 */
public class MontageUtil {

    /**
     * TreeMap sorts keys in case-sensitive String order, uppercase before lowercase, and throws
     * NullPointerException on a null key.
     */
    public static String maptToStr(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes only before entries after the first written one, so skipped nulls
            // leave no stray "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            if (!(value instanceof CharSequence || value instanceof Number || value instanceof Boolean)) {
                // HTML escaping is off, so characters like = and & stay literal in the JSON; {b=2,
                // a="x", c=null, d=[1,2]} gives "a=x&b=2&d=[1,2]".
                value = new GsonBuilder().disableHtmlEscaping().create().toJson(value);
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }
}
