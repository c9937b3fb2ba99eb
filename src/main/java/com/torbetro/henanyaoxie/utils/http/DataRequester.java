/*
 * Sends HTTP requests through xUtils HttpUtils using a Builder's method, URL and params.
 * Builder.create hands the builder to one shared DataRequester, replacing the previous builder,
 * and requestData sends whatever builder is current. The observer overload expects a JSON body
 * with an integer result field and a data field. It parses data with fastjson into the observer's
 * type argument and reports either result or error.
 */
package com.torbetro.henanyaoxie.utils.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequester {

    private final HttpUtils httpUtils;
    private static DataRequester mInstance;
    private Builder builder;

    private DataRequester() {
        // The argument is a 30000 ms timeout, and the cache switches below act on a static cache,
        // so they affect every HttpUtils instance in the process.
        httpUtils = new HttpUtils(30 * 1000);
        // 关闭本地缓存
        HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
        HttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);
        HttpUtils.sHttpCache.clear();
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    private static DataRequester getInstance(Builder builder) {

        synchronized (DataRequester.class) {
            if (mInstance == null) {
                synchronized (DataRequester.class) {
                    mInstance = new DataRequester();
                }
            }
        }

        // Each create call swaps the builder, so create and its requestData must run before any
        // other create, or the request goes out with the later settings.
        mInstance.setBuilder(builder);

        return mInstance;
    }

    public <T> void requestData(RequestCallBack<T> callback) {
        httpUtils.send(builder.method, builder.url, builder.params, callback);
    }

    public <T> void requestData(final CacheManager.SingleBeanResultObserver<T> resultObserver) {
        httpUtils.send(builder.method, builder.url, builder.params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject respObj = new JSONObject(responseInfo.result);
                    // A missing data or result field throws JSONException and ends in error().
                    String data = respObj.getString("data");

                    int result = respObj.getInt("result");
                    // Any result other than 0 goes to error() with no message.
                    if (result == 0) {
                        // The observer must be an anonymous subclass such as new
                        // SingleBeanResultObserver<User>(){...}, whose type argument gives
                        // User.class. A generic argument like List<User>, or a superclass with no
                        // type argument, fails the cast and reaches error() through the
                        // RuntimeException branch.
                        Type type = ((ParameterizedType) resultObserver.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                        Class<?> clazz = (Class<?>) type;
                        Object object = JSON.parseObject(data, clazz);
                        if (resultObserver != null) {
                            resultObserver.result((T) object);
                        }
                    } else if (resultObserver != null) {
                        resultObserver.error();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (resultObserver != null) {
                        resultObserver.error();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    if (resultObserver != null) {
                        resultObserver.error();
                    }
                }
            }

            // Network and HTTP failures also reach error(), and the message s is not passed on.
            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (resultObserver != null) {
                    resultObserver.error();
                }
            }
        });
    }

    public static class Builder {

        HttpMethod method = HttpMethod.GET;
        String url;

        RequestParams params = new RequestParams();

        public Builder method(HttpMethod method) {
            this.method = method;
            return Builder.this;
        }

        public Builder url(String url) {
            this.url = url;
            return Builder.this;
        }

        /**
         * The target depends on the method set at this moment, so method(POST) must come before
         * addParams, or body fields end up in the query string.
         */
        public Builder addParams(String key, String value) {
            Log.d(url, "addParams: key = " + key + ", value = " + value);
            if (method == HttpMethod.GET) {
                params.addQueryStringParameter(key, value);
            } else if (method == HttpMethod.POST) {
                params.addBodyParameter(key, value);
            } else {
                // default
                params.addQueryStringParameter(key, value);
            }
            return Builder.this;
        }

        /**
         * Replaces the whole params object and drops anything added earlier with addParams.
         */
        public Builder setParams(RequestParams params) {
            this.params = params;
            return Builder.this;
        }

        /**
         * Returns the shared requester, which is now bound to this builder.
         */
        public DataRequester create() {
            return DataRequester.getInstance(this);
        }

        public Builder build() {
            return Builder.this;
        }

    }

}
