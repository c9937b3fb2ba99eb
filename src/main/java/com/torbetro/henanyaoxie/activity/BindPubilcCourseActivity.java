/*
 * Shows the public courses bound for the year passed in the intent, and lets the user bind them
 * when the intent's score flags allow it. When bind_score is 1, onCreate loads the list right away
 * and hides the bind button. Otherwise the button stays visible, and a click sends the bind
 * request. Both network requests answer through callbacks that post messages to mHandler, which
 * updates views, toasts and the loading dialog on the main thread. A bind reply with code 200
 * resets mPage and mDataType, reloads the list through bindListCourse and hides the button.
 * Successful list loads are appended to adapterDatas, which the adapter was built with.
 */
package com.torbetro.henanyaoxie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.PublicCourseAdapter;
import com.torbetro.henanyaoxie.bean.PublicCourseBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定公需课程列表
 */
public class BindPubilcCourseActivity extends BaseActivity {
    /**
     * Message codes switched on by mHandler: MSG_S and MSG_E carry the list result or its error
     * text, MSG_YEARS_S and MSG_YEARS_E carry the bind reply or its error text, so the four values
     * must stay distinct.
     */
    private static final int MSG_S = 0x1;
    private static final int MSG_E = 0x2;
    private static final int MSG_YEARS_S = 0x1c;
    private static final int MSG_YEARS_E = 0x1d;
    /**
     * Read from the intent with default 0. They decide the button's visibility in onCreate and
     * whether a click sends the bind request.
     */
    private int bind_score,unbind_score;//0不显示 1显示
    private TextView bind;
    /**
     * Sent as the "year" parameter by both requests; null when the intent has no "year" extra.
     */
    private String mLastYear;
    private RecyclerView recyclerViewNet;
    /**
     * Holds only the latest batch from the list request; adapterDatas keeps every batch appended
     * so far.
     */
    private List<PublicCourseBean> dataBeans;
    private List<PublicCourseBean> adapterDatas;//返回数据
    private SmartRefreshLayout mRefreshLayout;//刷新加载
    private CustomDialogUtil mCustomDialogUtil;//dialog
    private HttpServiceBaseUtils mHttpServiceBaseUtils;//网络请求service基类
    /**
     * Set to 1 (with mPage reset to 1) or 2 just before each list request.
     */
    private int mDataType;//1刷新 2加载更多
    private int mPage = 1;//第几页
    private PublicCourseAdapter adapter;




    /**
     * Created while the activity is constructed, so it handles messages on the main thread and can
     * safely touch views and the dialog for the background callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_S:
                    //成功
                    mCustomDialogUtil.dismissDialog();
                    // Unchecked cast of the list parsed by the helper. A null or empty batch
                    // leaves the shown rows untouched; a non-empty one is appended, so a reload
                    // after binding adds rows after the existing ones instead of replacing them.
                    dataBeans = (List<PublicCourseBean>) msg.obj;
                    if (dataBeans!=null&&dataBeans.size()>0){
                        adapterDatas.addAll(dataBeans);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    // Exact match against one network-failure text, which is swapped for a retry
                    // prompt; any other error text is shown as received.
                    if ("网络连接失败，请检查网络".equals(error)) {
                        ToastUtil.showLong(BindPubilcCourseActivity.this, "暂无网络，请重新尝试");
                    } else {
                        ToastUtil.showLong(BindPubilcCourseActivity.this, error);
                    }
                    break;

                case MSG_YEARS_S:
                    mCustomDialogUtil.dismissDialog();
                    String success = (String) msg.obj;
                    if (!TextUtils.isEmpty(success)){
                        try {
                            // Success needs a "code" field equal to 200; for example {"code":200}
                            // reloads the list, toasts and hides the button so it can't be pressed
                            // again. Any other code shows the "message" field. A parse failure or
                            // a missing "message" field ends in the catch with only a stack trace
                            // and no toast.
                            JSONObject jsonObject=new JSONObject(success);
                            if (jsonObject.has("code")&&jsonObject.getInt("code")==200){
                                mDataType = 1;
                                mPage = 1;
                                bindListCourse();
                                Toast.makeText(getApplicationContext(),"绑定成功",Toast.LENGTH_SHORT).show();
                                bind.setVisibility(View.GONE);
                            }else{
                                ToastUtil.showLong(BindPubilcCourseActivity.this, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_YEARS_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorYears = (String) msg.obj;
                    if ("网络连接失败，请检查网络".equals(errorYears)) {
                        ToastUtil.showLong(BindPubilcCourseActivity.this, "暂无网络，请重新尝试");
                    } else {
                        ToastUtil.showLong(BindPubilcCourseActivity.this, errorYears);
                    }
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pubilc_course);
        bind_score = getIntent().getIntExtra("bind_score",0);
        unbind_score = getIntent().getIntExtra("unbind_score",0);
        mLastYear = getIntent().getStringExtra("year");
        adapterDatas = new ArrayList<>();
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        bind = findViewById(R.id.bind);
        recyclerViewNet = (RecyclerView) findViewById(R.id.recyclerViewNet);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewNet.setLayoutManager(linearLayoutManager);
        adapter = new PublicCourseAdapter(this,"bind",adapterDatas);
        recyclerViewNet.setAdapter(adapter);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Both gestures are turned off here, so the listener below runs only if they are enabled
        // later.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mDataType = 1;//1刷新
                mPage = 1;
                bindListCourse();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mDataType = 2;//2加载更多
                bindListCourse();
            }
        });

        // With bind_score 1 the list loads at once and the button hides. With bind_score 0 the
        // button is shown whether unbind_score is 0 or 1. Any other values leave the layout's
        // default visibility.
        if (bind_score == 1) {
            bind.setVisibility(View.GONE);
            mPage = 1;
            mDataType = 1;
            bindListCourse();
        }else if (bind_score == 0){
            if (unbind_score == 0){
                bind.setVisibility(View.VISIBLE);
            }else if (unbind_score == 1){
                bind.setVisibility(View.VISIBLE);
            }
        }

        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the pair 0/0 is blocked, with a toast saying the passed courses total under
                // 30 hours; for example bind_score 0 with unbind_score 1 sends the request.
                if (bind_score == 0 && unbind_score == 0){
                    ToastUtil.showLong(BindPubilcCourseActivity.this, "已考试通过课程不足30学时");
                }else{
                    bindCourse();
                }
            }
        });
    }

    /**
     * 请求接口绑定
     */
    private void bindCourse() {
        // The dialog shown here is dismissed by the MSG_YEARS_S or MSG_YEARS_E branch of mHandler.
        mCustomDialogUtil.showDialog(BindPubilcCourseActivity.this);
        Map<String, Object> map = new HashMap<>();
        map.put("year",mLastYear);
        mHttpServiceBaseUtils.getDataByServiceReturnJson(
                map,
                HttpUrlUtil.URL_BIND_PUB_COURSE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // The raw reply is forwarded untouched; the handler casts it to String and
                        // parses it as JSON.
                        Message message = mHandler.obtainMessage(MSG_YEARS_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message message1 = mHandler.obtainMessage(MSG_YEARS_E);
                        message1.obj = msg;
                        mHandler.sendMessage(message1);
                    }
                });
    }

    /**
     * 请求接口获取已绑定课程列表
     */
    private void bindListCourse() {
        // Closes any open dialog before the list request; this request opens no dialog of its own.
        mCustomDialogUtil.dismissDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("year",mLastYear);
        // The helper parses the reply into PublicCourseBean objects and passes the list to result,
        // which forwards it as MSG_S.
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(
                map,
                HttpUrlUtil.URL_BIND_PUB_COURSE_LIST,
                PublicCourseBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message message1 = mHandler.obtainMessage(MSG_E);
                        message1.obj = msg;
                        mHandler.sendMessage(message1);
                    }
                });
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a first back press, result code 100 is set before finishing. Repeats and all other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(100);
            finish();
            return true;
        }
        return false;
    }

}
