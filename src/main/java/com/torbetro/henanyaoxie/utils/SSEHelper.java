/*
 * Sends a signed form POST that asks for a server-sent event stream, then reads the reply line by
 * line on OkHttp's worker thread, grouping data lines into messages. Each message, the end of the
 * stream and any failure are handed to an SSEListener on the main thread through a Handler on the
 * main looper. Only one call is held at a time: starting a request cancels the one before it, and
 * cancelRequest can stop it from outside.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SSE通信工具类
 */
public class SSEHelper {
    private OkHttpClient mClient;
    private Context mContext;
    private Handler mMainHandler;
    private Call mCurrentCall; // 保存当前call，支持取消

    private static final String TAG = "SSEHelper";

    public interface SSEListener {
        void onMessage(String json);
        void onError(String error);
        void onComplete(); // 完成回调
    }

    public SSEHelper(Context context) {
        this.mContext = context;
        // The five-minute read timeout bounds each wait for data, so a reply may stream for longer
        // as long as data keeps arriving.
        this.mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS) // 连接超时30秒
                .readTimeout(5, TimeUnit.MINUTES) // 读取超时5分钟
                .writeTimeout(30, TimeUnit.SECONDS) // 写入超时30秒
                .build();
        this.mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 发送SSE请求，保存call实例以支持取消请求
     */
    public void sendSSERequest(String url, Map<String, Object> param, final SSEListener listener) {
        // 取消之前的请求
        cancelRequest();

        if (param == null) {
            param = new HashMap<>();
        }

        // The user id is added only when the user is logged in and the caller did not supply one.
        // It and appid are set before signing, so both are covered by the signature.
        if (SPUtil.getShareBooleanData("IS_LOGIN") && !param.keySet().contains("u_id")) {
            param.put("u_id", HeNanUser.getInstance(mContext).getU_id());
        }
        param.put("appid", "YOUR_APP_ID");

        // 加密参数
        String ms = MontageUtil.maptToStr(param);
        Log.e("SSE签名源字符串", ms);
        // The signature is the upper-case MD5 of the parameter map as rendered by MontageUtil.
        String md5Entity = EncryptUtil.testMD5(ms).toUpperCase();
        Log.e("SSE签名结果", md5Entity);
        param.put("sign", md5Entity);

        // token is added after the signature is computed, so it is not part of the signed string.
        // Moving this block above the signing would change every sign value.
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            param.put("token", HeNanUser.getInstance(mContext).getToken());
        } else {
            param.put("token", "");
        }

        // The whole map, including sign and token, is serialized to JSON, Base64-encoded and sent
        // as the single form field data.
        String userStr = new Gson().toJson(param);
        String data = EncryptUtil.testBase64Encode(userStr);

        // 构建FormBody请求
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("data", data);

        Request request = new Request.Builder()
                .url(url)
                .post(formBodyBuilder.build())
                .addHeader("Accept", "text/event-stream")
                .addHeader("Cache-Control", "no-cache")
                .build();

        // 保存当前call，支持取消
        mCurrentCall = mClient.newCall(request);

        mCurrentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "SSE request failed", e);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError("网络请求失败，请重试");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    final String errorMsg = "请求失败: " + response.code();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(errorMsg);
                            }
                        }
                    });
                    return;
                }
                // Reading blocks this callback's background thread until the server ends the
                // response or a read fails.
                readSSEStream(response, listener);
            }
        });
    }

    /**
     * 读取SSE流，结束后关闭资源
     */
    private void readSSEStream(Response response, final SSEListener listener) {
        BufferedReader reader = null;
        InputStream inputStream = null;

        try {
            inputStream = response.body().byteStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            StringBuilder messageBuilder = new StringBuilder();
            int messageCount = 0;
            int completeCount = 0;

            com.torbetro.henanyaoxie.utils.FileLogUtil.d(TAG, ">>> SSE stream START");

            while ((line = reader.readLine()) != null) {
                // Only data: lines are kept, and a blank line ends a message. Blank lines with
                // nothing buffered and lines such as event: or id: are skipped.
                if (line.startsWith("data:")) {
                    // substring(5) drops the data: prefix and trim removes the usual space, so
                    // "data: {...}" yields "{...}". Several data lines of one event are joined
                    // with no separator.
                    String data = line.substring(5).trim();
                    if (!TextUtils.isEmpty(data)) {
                        messageBuilder.append(data);
                    }
                } else if (line.isEmpty() && messageBuilder.length() > 0) {
                    // 一条完整的消息
                    final String message = messageBuilder.toString();
                    // message is an immutable String taken before the builder is cleared below, so
                    // the runnable posted later still sees this message's text.
                    messageCount++;

                    // 检查是否完成事件
                    if (message.contains("\"event\":\"complete\"")) {
                        // A complete event is only counted and logged. It still goes to onMessage
                        // like any other message, and onComplete waits for the stream itself to
                        // end.
                        completeCount++;
                        com.torbetro.henanyaoxie.utils.FileLogUtil.d(
                            TAG, ">>> COMPLETE event #" + completeCount + ": " + message);
                    }

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onMessage(message);
                            }
                        }
                    });

                    // 清空，准备接收下一条消息
                    messageBuilder.setLength(0);
                }
            }

            // Data still buffered when the stream ends without a closing blank line is not
            // delivered.
            com.torbetro.henanyaoxie.utils.FileLogUtil.d(
                TAG, ">>> SSE stream END. Total: " + messageCount + " msgs, Complete: " + completeCount);

            // 流正常结束，调用完成回调
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        com.torbetro.henanyaoxie.utils.FileLogUtil.d(TAG, ">>> Calling onComplete()");
                        listener.onComplete();
                    }
                }
            });

        } catch (IOException e) {
            // Read failures, including a cancel while streaming, land here and report onError
            // instead of onComplete.
            Log.e(TAG, "Error reading SSE stream", e);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError("数据接收失败");
                    }
                }
            });
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Error closing stream", e);
            }
        }
    }

    /**
     * 取消当前SSE请求
     */
    public void cancelRequest() {
        // The field is cleared only when a live call is cancelled. An already cancelled call stays
        // referenced until the next request replaces it.
        if (mCurrentCall != null && !mCurrentCall.isCanceled()) {
            mCurrentCall.cancel();
            mCurrentCall = null;
        }
    }
}
