// Stand-in for xUtils' RequestParams: query-string and body parameters (text or file) of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    /** One parameter: a text value, or a file with its mime type. */
    public static final class Param {
        public final String name;
        public final String value;
        public final File file;
        public final String mimeType;

        Param(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    private final List<Param> queryParams = new ArrayList<>();
    private final List<Param> bodyParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value, null, null));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Param(name, value, null, null));
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        bodyParams.add(new Param(name, null, file, mimeType));
    }

    // read by HttpUtils.send
    public List<Param> getQueryStringParams() {
        return Collections.unmodifiableList(queryParams);
    }

    // read by HttpUtils.send
    public List<Param> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
