/*
 * Builds signed, Base64-encoded request payloads, posts them to the service and turns the replies
 * into calls on a CacheManager.SingleBeanResultObserver. Most public helpers first call
 * getSendData, which checks the network and adds the user id, app id, an MD5 sign and the token to
 * the caller's map. They then send the result as the form field "data" through DataRequester and
 * read replies shaped as {"code","message","data"}, where 200 means success and 1000 calls
 * loginOut. loginOut clears the login state in SPUtil and opens LoginActivity. Other helpers post
 * raw strings or bytes over HttpURLConnection on a new thread or through OkHttp, and uploadAvatar
 * sends a multipart file through xUtils HttpUtils. The logging helpers show decoded request
 * payloads with the token masked.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.crypt.EncryptionHelper;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.http.DataRequester;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 网络访问基类
 *
 */
public class HttpServiceBaseUtils {

    private static final String TAG = "HttpServiceBaseUtils";
    private Context mContext;
    private boolean mIsJudgeNet = false;

    public HttpServiceBaseUtils(Context context) {
        mContext = context;
    }

    /**
     * Turns a Base64 payload back into readable text for the log. Empty input gives "". Decoded
     * text that starts with "{" or "[" is used in place of the payload, and a JSON object first
     * has its token value replaced by "***". Input that fails to decode or parse, or that does not
     * look like JSON, is logged unchanged. That is how raw strings passed to sendDataByPost still
     * show up in the log.
     */
    private String decodeRequestParams(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            String decoded = EncryptUtil.testBase64Decode(data);
            if (!TextUtils.isEmpty(decoded) && (decoded.startsWith("{") || decoded.startsWith("["))) {
                if (decoded.startsWith("{")) {
                    // 日志中隐藏token
                    JSONObject json = new JSONObject(decoded);
                    if (json.has("token")) {
                        json.put("token", "***");
                    }
                    return json.toString();
                }
                return decoded;
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Logs only the method and the decoded payload. The URL is logged later by logResponse or
     * logRequestFailure.
     */
    private void logRequest(HttpRequest.HttpMethod method, String url, String data) {
        Log.d(TAG, "请求类型: " + method.name());
        Log.d(TAG, "请求参数: " + decodeRequestParams(data));
    }

    private void logResponse(String url, String response) {
        Log.d(TAG, "url: " + url);
        Log.d(TAG, "返回json: " + response);
    }

    private void logRequestFailure(String url, String message) {
        Log.e(TAG, "url: " + url);
        Log.e(TAG, "请求失败: " + message);
    }

    public void setmIsJudgeNet(boolean mIsJudgeNet) {
        this.mIsJudgeNet = mIsJudgeNet;
    }

    /**
     * Returns the Base64 text sent as the "data" field, or null when there is no network. Every
     * caller treats null as a signal to stop without sending anything.
     */
    public String getSendData(Map<String, Object> map, final CacheManager.SingleBeanResultObserver resultObserver) {
        // 判断网络
        if (!NetWorkStatusUtil.isNetworkAvailable(mContext)) {
            // The observer learns of the missing network through errorNotNet, not error. A null
            // observer just gets the null return.
            if (resultObserver != null) {
                resultObserver.errorNotNet("网络连接失败，请检查网络");
            }
            return null;
        }

        // A non-null caller map is changed in place and gains u_id, appid, sign and token. If the
        // same map is reused for a second request, the earlier sign and token are already present
        // when the next sign is computed.
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        // u_id is added only while logged in and only if the caller did not supply one, so a
        // caller-supplied u_id wins.
        if (SPUtil.getShareBooleanData("IS_LOGIN") && !map.keySet().contains("u_id")) {
            map.put("u_id", HeNanUser.getInstance(mContext).getU_id());
        }
        map.put("appid", "YOUR_APP_ID");

        // 由参数生成sign串
        String sign = EncryptUtil.testMD5(MontageUtil.maptToStr(map)).toUpperCase();
        // The sign is computed from the map before "sign" and "token" are inserted. It therefore
        // covers the caller's parameters, u_id and appid, but not the token. Moving the token
        // insertion above the sign step would change every sign the server checks.
        map.put("sign", sign);// 将sign加入参数表
        // The token key is always present: the stored token when logged in, otherwise "".
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            map.put("token", HeNanUser.getInstance(mContext).getToken());
        } else {
            // 未登录时token为空
            map.put("token", "");
        }
        // Gson serializes the whole map, including sign and token, before the Base64 step.
        String data = new Gson().toJson(map);
        // Base64编码data
        String base64 = EncryptUtil.testBase64Encode(data);
        return base64;
    }

    /**
     * 退出账号
     */
    private void loginOut() {
        // Clears the login flag and the stored user info before opening LoginActivity, so the next
        // getSendData call no longer adds u_id or a real token.
        SPUtil.setShareBooleanData("IS_LOGIN", false);
        SPUtil.setShareStringData("USER_INFO", "");
        // 执行跳转Activity
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 通过service获取Json数据
     *
     * @param map            请求参数
     * @param url            service地址
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnJson(Map<String, Object> map, final String url, final CacheManager.SingleBeanResultObserver resultObserver) {

        // The null from getSendData means the observer has already been told there is no network.
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);

        // The single form field "data" carries the Base64 payload. The reply is handed to the
        // observer as it is, without reading "code". Because of that, a code of 1000 does not log
        // the user out on this path.
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                logResponse(url, result);
                // 直接返回的是json

                if (resultObserver != null) {
                    resultObserver.result(result);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                logRequestFailure(url, arg1);

                // Observers get two calls per transport failure: first error with a message, then
                // error with no arguments.
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });

    }

    /**
     * 传递图片数据
     *
     * @param map            请求参数
     * @param url            service地址
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnByte(Map<String, Object> map, final String url, final CacheManager.SingleBeanResultObserver<byte[]> resultObserver) {

        // Uses the OkHttp path in sendPicByteByPost rather than DataRequester, so the observer
        // receives the response bytes unparsed.
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        sendPicByteByPost(url, data, resultObserver);
    }


    /**
     * 通过service获取String数据
     *
     * @param map            请求参数
     * @param url            service地址
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnData(Map<String, Object> map, final String url, final CacheManager.SingleBeanResultObserver resultObserver) {

        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The cast relies on DataRequester delivering the body as a String.
                String result = (String) responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    // A null or empty body gives the "no data" message and never reaches the JSON
                    // parse.
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On code 200 the observer gets the "data" field as text. optString
                            // returns the JSON text when "data" is an object or array, and "" when
                            // it is missing.
                            if (jsonObject.optInt("code") == 200) {
                                resultObserver.result(jsonObject.optString("data"));
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                // After loginOut the flag stays false, so the observer also
                                // receives the default "data request failed" message.
                                loginOut();
                            } else if (jsonObject.optInt("code") == 299 && HttpUrlUtil.URL_YEAR_PAY.equals(url)) {
                                // Code 299 keeps the code in the message only for URL_YEAR_PAY.
                                // For example, code 299 with message "X" gives "299-X". From any
                                // other URL, 299 falls through to the plain message below.
                                msg = jsonObject.optInt("code") + "-" + jsonObject.optString("message");
                            } else {
                                // A missing "code" reads as 0 and lands here. For example,
                                // {"message":"busy"} gives error("busy") and {} gives error("").
                                msg = jsonObject.optString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught here, so a body that is not a JSON
                            // object gets the format-error message.
                            msg = "数据格式异常";
                        }
                        // flag makes each non-empty reply end in exactly one of result or error,
                        // except when code 1000 has already sent the user to login.
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });

    }

    /**
     * 通过service获取实体对象
     *
     * @param map            请求参数
     * @param url            service地址
     * @param c              实体类
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnObject(Map<String, Object> map, final String url, final Class c, final CacheManager.SingleBeanResultObserver resultObserver) {
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = (String) responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 200) {
                                // fastjson maps "data" into an instance of c.
                                resultObserver.result(JSON.parseObject(jsonObject.optString("data"), c));
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                loginOut();
                            } else {
                                msg = jsonObject.optString("message");
                            }
                        } catch (Exception e) {
                            // Exception is caught here, not only JSONException. A fastjson mapping
                            // failure, or an exception thrown from the observer's own result
                            // callback, therefore also ends in the format-error message, because
                            // flag is set only after result returns.
                            e.printStackTrace();
                            msg = "数据格式异常";
                        }
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });
    }

    /**
     * 获取试卷数据
     *
     * @param map            请求参数
     * @param url            service地址
     * @param c              实体类
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnPaperObject(Map<String, Object> map, final String url, final Class c, final CacheManager.SingleBeanResultObserver resultObserver) {
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = (String) responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.optString("message");
                            // message is checked before code, so COURSE_NULL or NO_QUESTION is
                            // reported as "course has no questions" even when the code is 200.
                            if ("COURSE_NULL".equals(message) || "NO_QUESTION".equals(message)) {
                                msg = "该课程没有试题";
                            } else if (jsonObject.optInt("code") == 200) {
                                // 获取实体对象-读取数据成功
                                resultObserver.result(JSON.parseObject(jsonObject.optString("data"), c), message);
                                // Set only after the two-argument result call, which hands the
                                // server message to the observer along with the mapped object.
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                loginOut();
                            } else {
                                msg = jsonObject.optString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = "数据格式异常";
                        }
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });
    }

    /**
     * 获取试卷数据
     *
     * @param map            请求参数
     * @param url            service地址
     * @param c              实体类
     * @param resultObserver 回调的接口
     */
    public void getExamDataByServiceReturnObject(Map<String, Object> map, final String url, final Class c, final CacheManager.SingleBeanResultObserver resultObserver) {
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = (String) responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.optString("message");
                            // A 200 is accepted only when the message is empty, CONTINUE_EXAM or
                            // PAPER_YES. A 200 with any other message skips the 1000 branch and
                            // reaches the last else. For example, {"code":200,"message":"OTHER"}
                            // gives error("OTHER").
                            if (jsonObject.optInt("code") == 200 && (TextUtils.isEmpty(message) || message.equals("CONTINUE_EXAM") || message.equals("PAPER_YES"))) {
                                // 获取实体对象-读取数据成功
                                resultObserver.result(JSON.parseObject(jsonObject.optString("data"), c));
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                loginOut();
                            } else {
                                msg = jsonObject.optString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = "数据格式异常";
                        }
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });
    }

    /**
     * 通过service获取实体类数组
     *
     * @param map            请求参数
     * @param url            service地址
     * @param c              实体类
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceReturnArray(Map<String, Object> map, final String url, final Class c, final CacheManager.SingleBeanResultObserver resultObserver) {

        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = (String) responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 200) {
                                // 获取实体对象
                                resultObserver.result(JSON.parseArray(jsonObject.optString("data"), c));
                                // parseArray produces a List of c, so the observer's result
                                // receives a list rather than a single object.
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                loginOut();
                            } else {
                                msg = jsonObject.optString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = "数据格式异常";
                        }
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    resultObserver.error("访问服务失败，请稍后重试");
                    resultObserver.error();
                }
            }
        });
    }

    /**
     * 通过service获取实体类数组
     *
     * @param map            请求参数
     * @param url            service地址
     * @param c              实体类
     * @param resultObserver 回调的接口
     */
    public void getDataByServiceNewReturnArray(Map<String, Object> map, final String url, final Class c, final CacheManager.SingleBeanResultObserver resultObserver) {

        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);
        // Uses RequestCallBack<String>, so no cast is needed on the result. Otherwise the code
        // handling matches getDataByServiceReturnArray.
        new DataRequester.Builder().method(HttpMethod.POST).url(url).addParams("data", data).build().create().requestData(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                logResponse(url, result);
                if (resultObserver != null) {
                    if (!TextUtils.isEmpty(result)) {
                        String msg = "数据请求失败";
                        boolean flag = false;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 200) {
                                // 获取实体对象
                                resultObserver.result(JSON.parseArray(jsonObject.optString("data"), c));
                                flag = true;
                            } else if (jsonObject.optInt("code") == 1000) {
                                loginOut();
                            } else {
                                msg = jsonObject.optString("message");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = "数据格式异常";
                        }
                        if (!flag) {
                            resultObserver.error(msg);
                        }
                    } else {
                        resultObserver.error("暂无返回数据");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                logRequestFailure(url, s);
                if (resultObserver != null) {
                    // Unlike the other DataRequester helpers, a failure here sends only error with
                    // a message, not the extra no-argument error.
                    resultObserver.error("访问服务失败，请稍后重试");
                }
            }
        });
    }


    /**
     * 在子线程中发送post请求
     *
     * @param path           请求地址
     * @param data           请求数据
     * @param resultObserver 回调的接口
     */
    public void sendDataByPost(String path, String data, final CacheManager.SingleBeanResultObserver<String> resultObserver) {
        // data is not run through getSendData here. logRequest tries to Base64-decode it and logs
        // the raw string when that fails.
        logRequest(HttpMethod.POST, path, data);
        // The blocking overload runs on a new thread, so result and error are called on that
        // thread. Observers that touch views must switch to the main thread themselves.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = sendDataByPost(path, data);
                    logResponse(path, result);
                    if (resultObserver != null) {

                        resultObserver.result(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getMessage can be null, in which case the log shows "null".
                    logRequestFailure(path, e.getMessage());
                    if (resultObserver != null) {
                        resultObserver.error();
                    }
                }
            }
        }).start();


    }



    /**
     * 用Okhttp传递并接收byte[]
     *
     * @param resultObserver 回调的接口
     */

    public void sendPicByteByPost(String path, String data, final CacheManager.SingleBeanResultObserver<byte[]> resultObserver) {
        // Failure reports here use error with no arguments. A response that succeeds but has an
        // empty body also counts as a failure.
        logRequest(HttpMethod.POST, path, data);

        // Each call builds its own OkHttpClient, with its own connection pool and default
        // timeouts.
        OkHttpClient client = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .add("data", data)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(path)
                .build();
        // enqueue returns at once. Both callbacks run on an OkHttp background thread, not on the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                  logRequestFailure(path, e.getMessage());
                  if (resultObserver != null) {
                      resultObserver.error();
                  }
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                  if (response.isSuccessful()) {
                      // bytes() reads the whole body into memory and closes it, so no separate
                      // close is needed on this branch.
                      byte[] by = response.body().bytes();
                      logResponse(path, "byte[" + (by != null ? by.length : 0) + "]");
                      // An empty body is treated as a failure, so result is only ever called with
                      // at least one byte.
                      if (by != null && by.length > 0) {
                          if (resultObserver != null) {
                              resultObserver.result(by);
                          }
                      } else {
                          if (resultObserver != null) {
                              resultObserver.error();
                          }
                      }

                  } else {
                      // The body is closed on non-2xx replies to release the connection, since
                      // nothing reads it.
                      response.body().close();
                      // Only the numeric status code is logged for a non-2xx reply.
                      logRequestFailure(path, "" + response.code());
                      if (resultObserver != null) {
                          resultObserver.error();
                      }
                  }
              }
          }
        );
    }


    /**
     * 上传图片文件，返回String类型的结果
     *
     * @param path           请求地址
     * @param filePath       图片文件路径
     * @param resultObserver 回调的接口
     */
    public void sendPicByPost(final String path, final String filePath, final CacheManager.SingleBeanResultObserver<String> resultObserver) {
        // The file is read fully on the calling thread before the new thread starts. A large file
        // blocks the caller, and only the upload runs in the background.
        byte[] finalData = null;
        try {
            finalData = readStream(filePath);
            final byte[] finalData2 = finalData;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 接收服务器返回的String结果
                        String result = sendPictureByPost(path, finalData2);
                        if (resultObserver != null) {
                            resultObserver.result(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (resultObserver != null) {
                            resultObserver.error();
                        }
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            if (resultObserver != null) {
                // A file-read failure is reported as result("") rather than error. Observers must
                // treat an empty string as a failure.
                resultObserver.result("");
            }
        }
    }

    /**
     * 发送post请求
     *
     * @param path 请求地址
     * @param data 请求数据
     * @return 服务器返回的字符串
     * @throws Exception
     */
    public String sendDataByPost(String path, String data) throws Exception {
        // 声明一个 URL , 注意该 URL 由 4 部分组成: http:// 主机 : 端口 / 资源路径
        URL url = new URL(path);
        // 打开连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 请求方法为 POST
        conn.setRequestMethod("POST");
        // 连接超时
        conn.setConnectTimeout(30 * 1000);
        // 传递数据时需要设置为 true
        conn.setDoOutput(true);
        // 请求头的设置
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        // 这里是指发送数据的长度
        conn.setRequestProperty("Content-Length", data.length() + "");
        // 获取连接的输出流，该输出流直接将数据发送给服务器
        OutputStream os = conn.getOutputStream();
        // 输出流的写操作
        os.write(data.getBytes());
        // 获取响应码
        int responseCode = conn.getResponseCode();
        // 200代表请求成功
        if (responseCode == 200) {
            // The body is read only for status 200. Any other code reaches the last throw with the
            // code appended, so a 404 gives a message ending in "--404".
            try {
                // 获取服务器响应的输入流
                InputStream is = conn.getInputStream();
                // 由于服务器响应的内容也是文本数据，所以可以使用字节数组接收
                // 为了便于字符串的操作，这里将字节数组包装成一个字符串
                byte[] byteArray = getBytes(is);
                // The bytes are decoded with the platform default charset.
                return new String(byteArray);
            } catch (Exception e) {
                e.printStackTrace();
                // Read failures are rethrown as IllegalStateException. The original exception is
                // only printed.
                throw new IllegalStateException("服务器状态异常1");
            }
        } else {
            // Callers such as the threaded overload catch this and turn it into error().
            throw new IllegalStateException("服务器状态异常2--" + responseCode);
        }
    }

    /**
     * 发送post请求，数据放在请求头中
     *
     * @param path 请求地址
     * @param d    请求数据
     * @return 服务器返回的字节数组
     * @throws Exception
     */
    public byte[] sendbytePicByPost(String path, String d) throws Exception {
        // 声明一个 URL , 注意该 URL 由 4 部分组成: http:// 主机 : 端口 / 资源路径
        URL url = new URL(path);
        // 打开连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 请求方法为 POST
        conn.setRequestMethod("POST");
        // 连接超时
        conn.setConnectTimeout(3 * 1000);
        // 传递数据时需要设置为 true
        conn.setDoOutput(true);
        // Enables reading the response. No output stream is opened, so the request body stays
        // empty.
        conn.setDoInput(true);
        // 请求头的设置
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        // 这里是指发送数据的长度
        conn.setRequestProperty("Content-Length", d.length() + "");
        // The payload travels as a request header named "data" rather than in the body.
        conn.setRequestProperty("data", d);
        // connect is called explicitly because no getOutputStream call opens the connection here.
        conn.connect();
        // 获取响应码
        int responseCode = conn.getResponseCode();
        // 200代表请求成功
        if (responseCode == 200) {
            // 获取服务器响应的输入流
            InputStream is = conn.getInputStream();
            // Returns raw bytes only for status 200. Any other code throws, without the code in
            // the message.
            byte[] byteArray = getBytes(is);
            return byteArray;
        } else {
            throw new IllegalStateException("服务器状态异常");
        }
    }

    /**
     * Same request shape as the string sendDataByPost: the payload is written to the body. It
     * differs in a 3-second connect timeout and in returning the raw response bytes.
     */
    public byte[] sendbyteByPost(String path, String d) throws Exception {
        // 声明一个 URL , 注意该 URL 由 4 部分组成: http:// 主机 : 端口 / 资源路径
        URL url = new URL(path);
        // 打开连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 请求方法为 POST
        conn.setRequestMethod("POST");
        // 连接超时
        conn.setConnectTimeout(3 * 1000);
        // 传递数据时需要设置为 true
        conn.setDoOutput(true);
        // 请求头的设置
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        // 这里是指发送数据的长度
        conn.setRequestProperty("Content-Length", d.length() + "");
        // 获取连接的输出流，该输出流直接将数据发送给服务器
        OutputStream os = conn.getOutputStream();
        // 输出流的写操作
        os.write(d.getBytes());
        // 获取响应码
        int responseCode = conn.getResponseCode();
        // 200代表请求成功
        if (responseCode == 200) {
            // 获取服务器响应的输入流
            InputStream is = conn.getInputStream();
            // The stream is closed inside getBytes, which also prints the body to standard output.
            byte[] byteArray = getBytes(is);
            return byteArray;
        } else {
            throw new IllegalStateException("服务器状态异常");
        }
    }

    /**
     * 网络上传图片
     *
     * @param path 请求地址
     * @param data 图片数据
     * @return 服务器返回的字符串
     * @throws Exception
     */
    public String sendPictureByPost(String path, byte[] data) throws Exception {
        // 声明一个 URL , 注意该 URL 由 4 部分组成: http:// 主机 : 端口 / 资源路径
        URL url = new URL(path);
        // 打开连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 请求方法为 POST
        conn.setRequestMethod("POST");
        // 连接超时
        conn.setConnectTimeout(3 * 1000);
        // 传递数据时需要设置为 true
        conn.setDoOutput(true);
        // 请求头的设置
        conn.setRequestProperty("Content-Type", "HTTP/1.1");
        // 这里是指发送数据的长度
        conn.setRequestProperty("Content-Length", data.length + "");
        // 获取连接的输出流，该输出流直接将数据发送给服务器
        OutputStream os = conn.getOutputStream();
        // 输出流的写操作
        os.write(data);
        // 获取响应码
        int responseCode = conn.getResponseCode();
        // 200代表请求成功
        if (responseCode == 200) {
            // 获取服务器响应的输入流
            InputStream is = conn.getInputStream();
            // 由于服务器响应的内容也是文本数据，所以可以使用字节数组接收
            // 为了便于字符串的操作，这里将字节数组包装成一个字符串
            byte[] byteArray = getBytes(is);
            // Response bytes are decoded with the platform default charset, as in sendDataByPost.
            return new String(byteArray);
        } else {
            // The thread started by sendPicByPost catches this and calls error().
            throw new IllegalStateException("服务器状态异常");
        }
    }

    /**
     * 将输入流读取成一个字节数组
     *
     * @param is 输入流
     * @return 读取到的字节数组
     * @throws Exception
     */
    public byte[] getBytes(InputStream is) throws Exception {
        // 构建者，负责构建一个字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 声明一个长度
        int len = -1;
        // 声明一个缓冲区
        byte[] buffer = new byte[1024];
        // 判断读取的长度是否是文件结尾
        while ((len = is.read(buffer)) != -1) {
            // 写入到构建者中
            baos.write(buffer, 0, len);
        }
        // 关闭输入流
        is.close();
        // 将内存缓冲区中数据全部写入到基于字节数组创建的输出流 baos 中
        baos.flush();
        // 返回构建者构建的字节数组
        byte[] trs = baos.toByteArray();
        // Every response read through getBytes is also printed as text to standard output,
        // whatever its size or content.
        System.out.println(new String(trs));
        // The input stream is already closed at this point. Callers must not read from it again.
        return trs;
    }

    /**
     * 文件转字节数组
     *
     * @param inputstream 文件路径
     * @return 文件内容
     * @throws IOException
     */
    public static byte[] readStream(String inputstream) throws IOException {
        // A missing or unreadable file throws here, and the exception propagates to the caller.
        // sendPicByPost turns that into result("").
        FileInputStream in = new FileInputStream(inputstream);
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // The file is copied in 1024-byte chunks until read returns -1. The whole content ends up
        // in memory.
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = in.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect on toByteArray, so the bytes are still
        // returned after this.
        outSteam.close();
        in.close();
        return outSteam.toByteArray();
    }

    /**
     * 上传图片数据，参数名为user_icon
     *
     * @param filePath       图片地址
     * @param url            上传地址
     * @param resultObserver 回调的接口
     */
    public void uploadAvatar(String filePath, final String url, final CacheManager.SingleBeanResultObserver resultObserver) {
        // Uses "user_icon" as the multipart field name for the file.
        uploadAvatar("user_icon", filePath, url, resultObserver);
    }

    /**
     * 上传图片数据
     *
     * @param paramName      参数名
     * @param filePath       图片地址
     * @param url            上传地址
     * @param resultObserver 回调的接口
     */
    public void uploadAvatar(String paramName, final String filePath, final String url, final CacheManager.SingleBeanResultObserver resultObserver) {
        // Starts from an empty map, so "data" carries only u_id (when logged in), appid, sign and
        // token.
        final Map<String, Object> map = new HashMap<>();
        // Returns early when offline. In that case the observer has already received errorNotNet.
        String data = getSendData(map, resultObserver);
        if (data == null) {
            return;
        }
        logRequest(HttpMethod.POST, url, data);

        RequestParams params = new RequestParams();
        // The file part is sent under paramName with the multipart content type. The path is not
        // checked here, so a bad path shows up as a failure from the send.
        params.addBodyParameter(paramName, new File(filePath), "multipart/form-data");
        params.addBodyParameter("data", data);
        // Goes through xUtils HttpUtils directly rather than DataRequester, so the file can be
        // sent as multipart.
        requestData(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String err) {
                logRequestFailure(url, err);
                arg0.printStackTrace();
                if (resultObserver != null) {
                    // A transport failure gives a single "image upload failed" message, with no
                    // no-argument error call.
                    resultObserver.error("图片上传失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                boolean success = false;
                try {
                    String result = response.result;
                    logResponse(url, result);
                    if (!TextUtils.isEmpty(result)) {
                        // Unlike the DataRequester paths, the response is passed through
                        // EncryptionHelper.decodeString before it is parsed as JSON.
                        String data = EncryptionHelper.decodeString(result);
                        JSONObject jsonObject = new JSONObject(data);
                        // Only code 200 counts as success. Code 1000 does not log the user out
                        // here, and like any other code it ends in the upload-failed message.
                        if (jsonObject.optInt("code") == 200) {
                            success = true;
                            // This local url hides the request URL parameter inside this block. It
                            // holds the "data" field returned by the server.
                            String url = jsonObject.optString("data");
                            if (resultObserver != null) {
                                resultObserver.result(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any non-200 code, empty body or decode or parse exception gives one "image
                // upload failed" message.
                if (!success && resultObserver != null) {
                    resultObserver.error("图片上传失败");
                }
            }
        });
    }


    /**
     * A new HttpUtils is created for each call, and the callback runs on whatever thread xUtils
     * uses for delivery.
     */
    private void requestData(HttpMethod httpMethod, String url, RequestParams par, RequestCallBack<String> callBack) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(httpMethod, url, par, callBack);
    }
}
