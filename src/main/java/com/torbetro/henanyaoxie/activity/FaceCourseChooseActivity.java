/*
 * Lists the face-to-face course sessions at one place and lets the user open a session's detail or
 * sign up for it. onCreate reads the place id and year from the intent, sets up an initially empty
 * list, wires the adapter callbacks and starts the load. The load and the sign-up report back only
 * by sending messages to mHandler, whose handleMessage dismisses the progress dialog and updates
 * the list, the empty state or the toasts. A successful sign-up sets an application-wide refresh
 * flag and closes both this screen and CourseChooseActivity. Pending handler messages are dropped
 * in onDestroy.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.FaceCourseChooseAdapter;
import com.torbetro.henanyaoxie.bean.FacePlaceCourseBean;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.CourseSignUtils;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面授课程  选择班次  activity
 */
public class FaceCourseChooseActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * Place id from the intent extra "id", sent as place_id in every load.
     */
    private String mId;

    private CustomDialogUtil mCustomDialogUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_course_choose);
        ButterKnife.bind(this);
        // Must be created before getData runs at the end of onCreate, because getData shows this
        // dialog.
        mCustomDialogUtil = new CustomDialogUtil();

        mTvTitle.setText("选择班次");
        mId = getIntent().getStringExtra("id");
        mYear = getIntent().getStringExtra("year");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(FaceCourseChooseActivity.this, 10)));
        // Starts with no data; rows arrive through replaceAll after the first load.
        mAdapter = new FaceCourseChooseAdapter(FaceCourseChooseActivity.this, null);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new FaceCourseChooseAdapter.FaceCourseChooseListener() {
            @Override
            public void seeDtail(FacePlaceCourseBean bean) {
                // Forwards the session's course_id under the key "id", together with the year this
                // screen received.
                skip(new String[]{"id", "year"}, new Serializable[]{bean.course_id, mYear}, FaceCourseChooseDetailActivity.class, false);
            }

            @Override
            public void enroll(final FacePlaceCourseBean b) {
                // Nothing is sent until the user confirms in the tip dialog, because the sign
                // request is made only inside its click listener.
                CourseSignUtils.courseSignTip(FaceCourseChooseActivity.this, b.name, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //报名
                        mCustomDialogUtil.showDialog(FaceCourseChooseActivity.this);
                        // Success and both kinds of failure are posted to mHandler instead of
                        // being handled here. Dismissing the dialog and showing the outcome
                        // therefore all happen in handleMessage.
                        CourseSignUtils.courseSign(FaceCourseChooseActivity.this, 1, mYear, b.course_id, new CacheManager.SingleBeanResultObserver() {
                            @Override
                            public void result(Object bean) {
                                mHandler.sendEmptyMessage(MSG_SIGN_S);
                            }

                            @Override
                            public void errorNotNet(String str) {
                                super.errorNotNet(str);
                                Message message = mHandler.obtainMessage(MSG_SIGN_E);
                                message.obj = str;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void error(String error) {
                                super.error(error);
                                Message message = mHandler.obtainMessage(MSG_SIGN_E);
                                message.obj = error;
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                });
            }
        });
        getData();
    }

    private FaceCourseChooseAdapter mAdapter;
    private String mYear;
    /**
     * Message codes for the single handler. The load codes 0 and 1 and the sign codes 2 and 3 must
     * stay distinct, because handleMessage switches on all four.
     */
    private final int MSG_DATA_S = 0;
    private final int MSG_DATA_E = 1;
    private static final int MSG_SIGN_S = 2;
    private static final int MSG_SIGN_E = 3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // Retries the load. The button is visible only in the no-network and load-failure
            // states.
            case R.id.tvEmptyButton:
                getData();
                break;
        }
    }

    /**
     * Each call shows the progress dialog, and every message this request can send leads to
     * dismissDialog in handleMessage.
     */
    private void getData() {
        mCustomDialogUtil.showDialog(FaceCourseChooseActivity.this);
        Map<String, Object> params = new HashMap<>();
        params.put("place_id", mId);
        // The response is parsed as an array of FacePlaceCourseBean, so a successful result
        // arrives as a list.
        new HttpServiceBaseUtils(this).getDataByServiceNewReturnArray(params, HttpUrlUtil.URL_GET_FACE_COURSE, FacePlaceCourseBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object bean) {
                Message message = mHandler.obtainMessage(MSG_DATA_S);
                message.obj = bean;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String str) {
                super.errorNotNet(str);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = str;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created as a field with no Looper argument, so it binds to the thread that builds the
     * activity, the main thread. handleMessage can therefore update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    List<FacePlaceCourseBean> datas = (List<FacePlaceCourseBean>) msg.obj;
                    mAdapter.replaceAll(datas);
                    // A null or zero-length list shows the "no course" state with no retry button;
                    // otherwise the list is shown.
                    if(datas == null || datas.size() < 1){
                        setDefault(1);
                        return;
                    }
                    setDefault(0);
                    break;
                case MSG_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(FaceCourseChooseActivity.this, error);
                    // The empty state depends on the exact error text. The network-failure message
                    // gives type 2 and the service-failure message gives type 3, both with a retry
                    // button. Any other text gives type 1 with no retry, so these strings must
                    // match the HTTP layer's wording exactly.
                    if("网络连接失败，请检查网络".equals(error)){
                        setDefault(2);
                    }else if("访问服务失败，请稍后重试".equals(error)){
                        setDefault(3);
                    }else{
                        setDefault(1);
                    }
                    break;
                case MSG_SIGN_S:
                    mCustomDialogUtil.dismissDialog();
                    CourseSignUtils.courseSignSuccess(FaceCourseChooseActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the success dialog's listener fires. It sets the
                            // shared refresh flag first, then finishes CourseChooseActivity
                            // through ActivityCollector, then this activity.
                            HNYXApplication.mCourseRefresh = true;
                            ActivityCollector.finish(CourseChooseActivity.class);
                            finish();
                        }
                    });
                    break;
                case MSG_SIGN_E:
                    mCustomDialogUtil.dismissDialog();
                    String sign = (String) msg.obj;
                    ToastUtil.showLong(FaceCourseChooseActivity.this, sign);
                    break;
            }
        }
    };

    /**
     * Type 0 shows the list, 1 the empty-course notice, 2 the no-network notice, and any other
     * value the load-failure notice. Type 2 and every other value also show the retry button.
     */
    private void setDefault(int type) {
        if (type == 0) {
            // The list is made visible only if it is currently gone, so a successful first load
            // leaves the layout's initial visibility untouched.
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无课程信息，敬请期待！");
            mTvEmptyButton.setVisibility(View.GONE);
        } else if (type == 2) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无网络");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        } else {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("加载失败");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued load or sign messages, so handleMessage does not touch dialogs or views
        // after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
