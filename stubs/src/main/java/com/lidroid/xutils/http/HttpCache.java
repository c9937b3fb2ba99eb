// Stand-in for xUtils' HttpCache (HttpUtils.sHttpCache): the stand-in never caches, so it only records the switches.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumMap;
import java.util.Map;

public class HttpCache {

    private final Map<HttpMethod, Boolean> enabled = new EnumMap<>(HttpMethod.class);

    public synchronized void setEnabled(HttpMethod method, boolean enable) {
        enabled.put(method, enable);
    }

    public synchronized void clear() {
        // nothing is cached
    }
}
