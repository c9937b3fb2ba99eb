// Stand-in for xUtils' HttpUtils: send() runs the request through OkHttp and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    /**
     * Switches set on this cache change nothing here because send never reads it, whereas xUtils
     * can serve cached GET responses.
     */
    public static final HttpCache sHttpCache = new HttpCache();

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        client = BASE_CLIENT.newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * GET sends the query parameters; POST sends them in the URL too, and the body parameters
     * form-urlencoded, or multipart when one of them is a file. The body is delivered as a String.
     */
    public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (RuntimeException e) {
            fail(callBack, new HttpException(e), e.getMessage());
            return;
        }
        // Unlike xUtils, where send returns an HttpHandler that can cancel the request, no handle
        // is kept here, so a started request cannot be cancelled.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body != null ? body.string() : "";
                    if (!response.isSuccessful()) {
                        String msg = "HTTP " + response.code() + " " + response.message();
                        fail(callBack, new HttpException(msg), msg);
                        return;
                    }
                    succeed(callBack, text);
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Request buildRequest(HttpMethod method, String url, RequestParams params) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        if (params != null) {
            for (RequestParams.Param p : params.getQueryStringParams()) {
                urlBuilder.addQueryParameter(p.name, p.value);
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method == HttpMethod.POST) {
            builder.post(buildBody(params));
        } else {
            builder.get();
        }
        return builder.build();
    }

    private static RequestBody buildBody(RequestParams params) {
        boolean hasFile = false;
        if (params != null) {
            for (RequestParams.Param p : params.getBodyParams()) {
                if (p.file != null) {
                    hasFile = true;
                    break;
                }
            }
        }
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (RequestParams.Param p : params.getBodyParams()) {
                if (p.file != null) {
                    MediaType type = p.mimeType == null ? null : MediaType.parse(p.mimeType);
                    if (type == null) {
                        type = MediaType.parse("application/octet-stream");
                    }
                    multipart.addFormDataPart(p.name, p.file.getName(), RequestBody.create(type, p.file));
                } else {
                    multipart.addFormDataPart(p.name, p.value == null ? "" : p.value);
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (RequestParams.Param p : params.getBodyParams()) {
                form.add(p.name, p.value == null ? "" : p.value);
            }
        }
        return form.build();
    }

    @SuppressWarnings("unchecked")
    private <T> void succeed(final RequestCallBack<T> callBack, String text) {
        // callers read result as a String whatever T they declare
        final ResponseInfo<T> info = new ResponseInfo<>((T) text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
