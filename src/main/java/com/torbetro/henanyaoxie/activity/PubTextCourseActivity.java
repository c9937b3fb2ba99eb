/*
 * Shows one text course in a WebView and only lets the learner mark it as studied after a
 * countdown. onCreate reads the course id, name, word count and length in minutes from the intent,
 * fills the header, configures the WebView and calls getTextData. getTextData posts the server
 * reply to mHandler as MSG_S or MSG_E. On MSG_S the handler stores lesson_id, record_id and
 * status, loads the content and starts a timer of course_length minutes. When the timer ends, the
 * study button reads "确定"; a tap then calls setPlayRecord, which saves a finished record and
 * closes the screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PubTextCourseActivity extends BaseActivity {
    WebView mWebView;
    private CustomDialogUtil mCustomDialogUtil;
    private ImageView imgBack;
    private TextView mTvTitle;
    private String mCourseId;
    private String mName;
    private CountDownTimer cdt;
    /**
     * course_length is in minutes, taken from the intent with a default of 0; it sizes both the
     * countdown and the durations sent by setPlayRecord. status comes from the server reply.
     */
    private int word_length, course_length, status;
    private ImageView study_tag;
    private TextView text_info, study, study_fins,text_title;
    /**
     * Both are set from the reply before the timer starts, so they already hold server values
     * whenever the button can trigger setPlayRecord.
     */
    private String record_id, lesson_id;
    /**
     * Message codes that route network callbacks onto mHandler: MSG_S carries the response string
     * and MSG_E carries the error text.
     */
    private static final int MSG_S = 28;
    private static final int MSG_E = 29;
    /**
     * With no Looper argument, the handler binds to the thread that builds the activity, so view
     * updates in handleMessage run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_S:
                    mCustomDialogUtil.dismissDialog();
                    String DataInfo = (String) msg.obj;
                    if (!TextUtils.isEmpty(DataInfo)) {
                        try {
                            JSONObject obj=new JSONObject(DataInfo);
                            // Only a reply with code 200 and a data field is used. Any other reply
                            // leaves the page blank with no toast, and a JSON parse failure is
                            // caught below and only printed.
                            if(obj.has("code")&&obj.getInt("code")==200&&obj.has("data")){
                                String data=obj.getString("data");
                                JSONObject obj1=new JSONObject(data);
                                String content=obj1.getString("content");
                                lesson_id=obj1.getString("lesson_id");
                                record_id=obj1.getString("record_id");
                                status=obj1.getInt("status");
                                // Status 0 or 1 shows the study and finish labels; any other value
                                // hides them, although the timer below is still started.
                                if (status == 0 || status == 1) {
                                    study.setVisibility(View.VISIBLE);
                                    study_fins.setVisibility(View.VISIBLE);
                                } else {
                                    study.setVisibility(View.GONE);
                                    study_fins.setVisibility(View.GONE);
                                }
                                if(!TextUtils.isEmpty(content)){
                                    // Content that does not start with "http" is treated as an
                                    // HTML fragment and wrapped in a head that adds body padding;
                                    // otherwise it is loaded as a URL.
                                    if (!content.startsWith("http")) {
                                        mWebView.loadDataWithBaseURL(null,"<html><head><style type=\"text/css\">body{padding-left: 24px;padding-right: 24px;padding-top: 30px;}</style></head>"+content, "text/html", "utf-8", null);
                                    } else {
                                        mWebView.loadUrl(content);
                                    }
                                }
                                // The duration is in milliseconds with one tick per second. For
                                // example, course_length 5 gives 5*60*1000 = 300000 ms, so the
                                // button counts down from about 300. With course_length 0 the
                                // timer finishes almost at once.
                                cdt = new CountDownTimer(course_length*60 * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Integer division turns the remaining milliseconds into
                                        // whole seconds for the label.
                                        study.setText("已学习 (" + millisUntilFinished / 1000 + ")");
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Switching the text to "确定" is what unlocks the click
                                        // listener's save call.
                                        study_tag.setVisibility(View.VISIBLE);
                                        study.setText("确定");
                                        study.setBackgroundResource(R.drawable.rectangle_down);
                                    }
                                };
                                cdt.start();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    break;
                case MSG_E:
                    mCustomDialogUtil.dismissDialog();
                    // The exact error text decides which toast appears: this one network-failure
                    // message gets its own toast, and every other error gets the generic one.
                    if ("网络连接失败，请检查网络".equals((String) msg.obj)) {
                        ToastUtil.showLong(PubTextCourseActivity.this, "暂无网络，请重新尝试");
                    } else {
                        ToastUtil.showLong(PubTextCourseActivity.this, "加载失败，请重新尝试");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_text_course);
        mCustomDialogUtil = new CustomDialogUtil();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        text_title = (TextView) findViewById(R.id.text_title);
        text_info=(TextView)findViewById(R.id.text_info);
        mName = getIntent().getStringExtra("name");
        mCourseId = getIntent().getStringExtra("id");
        // Missing extras default to 0, which gives a zero-length countdown and zero durations in
        // the saved record.
        course_length=getIntent().getIntExtra("course_length",0);
        word_length=getIntent().getIntExtra("word_length",0);
        mTvTitle.setText(mName);
        text_title.setText(mName);
        text_info.setText("来源：原创    字数："+word_length+"      预计学习时间："+course_length+"分钟");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webView);
        study_tag = (ImageView) findViewById(R.id.study_tag);
        study = (TextView) findViewById(R.id.study);
        study_fins = (TextView) findViewById(R.id.study_fins);
        WebSettings webSettings = mWebView.getSettings();
        // The largest text size is applied here, before initWebViewSettings sets the shared
        // options.
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        initWebViewSettings();
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The loading dialog is dismissed here at full progress as well as in
                // onPageFinished and onReceivedError, so whichever callback fires first closes it.
                if (newProgress == 100) {
                    mCustomDialogUtil.dismissDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        mWebView.setWebChromeClient(wvcc);
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCustomDialogUtil.dismissDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mCustomDialogUtil.dismissDialog();
            }
        };
        mWebView.setWebViewClient(client);
        study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown are ignored, because the text only equals "确定" after
                // onFinish.
                if (study.getText().toString().equals("确定")) {
                    setPlayRecord();
                }

            }
        });
        // The fetch runs last because the handler writes to the WebView and labels that are bound
        // above.
        getTextData();
    }

    private void initWebViewSettings() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // 运用WebView显示html的代码
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置与Js交互的权限
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        settings.setUseWideViewPort(true);//设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);//设置不要太大

        settings.setSupportZoom(false); //不支持缩放
        settings.setBuiltInZoomControls(false); //不显示缩放按钮
        // 5.0及以上允许https页面加载http资源（如图片）
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private void getTextData() {
        // The loading dialog is dismissed by the handler or by the WebView callbacks once content
        // arrives.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        HttpServiceBaseUtils requestHttpData = new HttpServiceBaseUtils(this);
        requestHttpData.getDataByServiceReturnJson(map,
                HttpUrlUtil.GET_PUB_TEXT_LIST, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        // The result is passed through mHandler so that parsing and view updates
                        // happen on the handler's thread rather than inside the callback.
                        Message msg = mHandler.obtainMessage(MSG_S);
                        msg.obj = obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        // The dialog is dismissed here and again when MSG_E is handled.
                        mCustomDialogUtil.dismissDialog();
                        Message msg = mHandler.obtainMessage(MSG_E);
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void setPlayRecord() {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("lesson_id", lesson_id);
        map.put("course_id", mCourseId);
        // schedule and total_duration are both the full length in seconds; for example, 5 minutes
        // sends 300 for each. The fixed status 2 lies outside the 0 and 1 for which the handler
        // shows the study buttons.
        map.put("schedule", course_length*60);
        map.put("total_duration", course_length*60);
        map.put("status", 2);
        // record_id is sent only when the reply gave a non-empty value.
        if (!TextUtils.isEmpty(record_id)) {
            map.put("record_id", record_id);
        }
        HttpServiceBaseUtils requestHttpData = new HttpServiceBaseUtils(this);
        requestHttpData.getDataByServiceReturnJson(map,
                HttpUrlUtil.UTL_PUBCOURSE_SAVE_RECORD, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        mCustomDialogUtil.dismissDialog();
                        // The screen closes only on success; on error it stays open, so the
                        // learner can tap again.
                        finish();
                    }

                    @Override
                    public void error(String errorMsg) {
                        mCustomDialogUtil.dismissDialog();
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        super.error(errorMsg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removing and destroying the WebView releases its resources with the activity.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (cdt != null) {
            // Cancelling stops onTick and onFinish from touching views after the activity is gone.
            cdt.cancel();
        }
        super.onDestroy();
    }
}
