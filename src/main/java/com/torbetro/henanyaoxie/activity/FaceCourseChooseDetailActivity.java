/*
 * Shows the details of one face-to-face course and lets the user sign up for it. onCreate reads
 * the course id and year from the intent, then getData fetches the detail bean in the background.
 * Every network callback is passed through mHandler, so dialog, toast and view work runs on the
 * thread that created the activity. initDetailData fills the header text, the optional map link
 * and the lesson list. setDefault switches between the content panel and one of three empty-state
 * panels. Signing up asks for confirmation, posts the request, and on success closes this screen
 * and the two course-choice screens.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.FaceCourseChooseDetailAdapter;
import com.torbetro.henanyaoxie.bean.FaceCourseDetailBean;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.CourseSignUtils;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.MapUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FaceCourseChooseDetailActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.tvRoute)
    TextView mTvRoute;

    @BindView(R.id.tvEnrollTime)
    TextView mTvEnrollTime;

    @BindView(R.id.tvCloseTime)
    TextView mTvCloseTime;

    @BindView(R.id.tvAddress)
    TextView mTvAddress;

    @BindView(R.id.llContent)
    LinearLayout mLLContent;

    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;

    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;

    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;

    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;

    /**
     * Created empty in onCreate; its rows are replaced wholesale by each successful load.
     */
    private FaceCourseChooseDetailAdapter mAdapter;

    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Course id from the launching intent; it is the only parameter of the detail request.
     */
    private String mId;

    private FaceCourseDetailBean mDetailBean;

    /**
     * Year from the launching intent; it is passed unchanged to the sign-up request.
     */
    private String mYear;

    /**
     * Fallback map target; the map link is only attached after these three fields are overwritten
     * from the course coordinate.
     */
    private double mLongitude = 39.9037448095;
    private double mLatitude = 116.3980007172;
    private String mAddress = "北京天安门";

    /**
     * Message codes for the handler: a detail load that succeeded or failed, and a sign-up that
     * succeeded or failed.
     */
    private static final int MSG_DATA_S = 0;
    private static final int MSG_DATA_E = 1;
    private static final int MSG_SIGN_S = 2;
    private static final int MSG_SIGN_E = 3;
    /**
     * A Handler built with no looper binds to the creating thread's looper, which is the main
     * thread for an activity field, so the background callbacks below can touch views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    // The result callback passes its object through unchanged; the cast assumes
                    // the request was made with FaceCourseDetailBean.class.
                    mDetailBean = (FaceCourseDetailBean) msg.obj;
                    initDetailData();
                    break;
                case MSG_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String str = (String) msg.obj;
                    ToastUtil.showLong(FaceCourseChooseDetailActivity.this, str);
                    // The error text is matched exactly: the network-failure message shows the
                    // no-network panel with a reload button, the service-failure message shows the
                    // load-failed panel with reload, and any other text shows the no-course panel
                    // without a button.
                    if ("网络连接失败，请检查网络".equals(str))
                        setDefault(2);
                    else if ("访问服务失败，请稍后重试".equals(str))
                        setDefault(3);
                    else
                        setDefault(1);
                    break;
                case MSG_SIGN_S:
                    mCustomDialogUtil.dismissDialog();
                    // The success dialog's click sets the global refresh flag before closing the
                    // two list screens, so they or their parent reload course data.
                    CourseSignUtils.courseSignSuccess(FaceCourseChooseDetailActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HNYXApplication.mCourseRefresh = true;
                            ActivityCollector.finish(FaceCourseChooseActivity.class);
                            ActivityCollector.finish(CourseChooseActivity.class);
                            finish();
                        }
                    });
                    break;
                case MSG_SIGN_E:
                    mCustomDialogUtil.dismissDialog();
                    String str1 = (String) msg.obj;
                    ToastUtil.showLong(FaceCourseChooseDetailActivity.this, str1);
                    break;
            }
        }
    };

    private void initDetailData() {
        // A response without course_info counts as "no course", not as an error, so no reload
        // button is offered.
        if (mDetailBean == null || mDetailBean.course_info == null) {
            setDefault(1);
            return;
        }
        setDefault(0);

        // setText on the route line runs before the map link is appended, so a reload rebuilds the
        // route text instead of adding a second link.
        mTvEnrollTime.setText("授课时间：" + TimeUtils.getDateToStringTwo(mDetailBean.course_info.start_time) + "-" + TimeUtils.getDateToStringTwo(mDetailBean.course_info.end_time));
        mTvCloseTime.setText("报名截止时间：" + TimeUtils.getDateToStringTwo(mDetailBean.course_info.closing));
        mTvAddress.setText("授课地点：" + mDetailBean.course_info.place_position);
        mTvRoute.setText("公交路线：" + mDetailBean.course_info.place_route);

        String coordinate = mDetailBean.course_info.coordinate;
        // The coordinate is expected as "first,second". For "113.6,34.7", mLongitude becomes 113.6
        // and mLatitude 34.7. "113.6," splits into one element because trailing empty strings are
        // dropped, so no link is added.
        if (!TextUtils.isEmpty(coordinate)) {
            if (coordinate.contains(",")) {
                String[] split = coordinate.split(",");
                if (split.length >= 2) {
                    mLongitude = DataConversionUtil.parseDouble(split[0]);
                    mLatitude = DataConversionUtil.parseDouble(split[1]);
                    mAddress = mDetailBean.course_info.place_position;

                    // The link is a blue clickable "view map" span appended to the end of the
                    // route text.
                    SpannableString span = new SpannableString("查看地图");
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#337FFE")), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The first three arguments are zeros and null; only the destination
                            // coordinate and place_position are taken from the course.
                            if (MapUtil.isGdMapInstalled())
                                MapUtil.openGaoDeNavi(FaceCourseChooseDetailActivity.this, 0.0, 0.0, null, mLongitude, mLatitude, mAddress);
                            else
                                ToastUtil.showLong(FaceCourseChooseDetailActivity.this, "尚未安装高德地图");
                        }
                    }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvRoute.append(span);
                    // Without LinkMovementMethod the TextView ignores taps on the ClickableSpan.
                    mTvRoute.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }

        // The lesson list from the response replaces whatever the adapter held before.
        mAdapter.replaceAll(mDetailBean.course_info.lesson_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_course_choose_detail);

        // Binding must run before any bound view is used, and the title set just below is the
        // first use.
        ButterKnife.bind(this);

        mTvTitle.setText("面授班详情");
        // The dialog helper and the adapter have to exist before getData, because both its
        // callbacks and initDetailData use them.
        mCustomDialogUtil = new CustomDialogUtil();
        // Both extras are null when the launching intent does not supply them.
        mId = getIntent().getStringExtra("id");
        mYear = getIntent().getStringExtra("year");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FaceCourseChooseDetailAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);

        getData();
    }

    @OnClick({R.id.imgBack, R.id.tvSign, R.id.tvEmptyButton})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSign:
                // Taps before a successful load do nothing, because the sign-up needs the loaded
                // course_id and course_name.
                if (mDetailBean != null && mDetailBean.course_info != null) {
                    CourseSignUtils.courseSignTip(FaceCourseChooseDetailActivity.this, mDetailBean.course_info.course_name, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCustomDialogUtil.showDialog(FaceCourseChooseDetailActivity.this);
                            // The sign-up runs only after the confirmation dialog's button is
                            // pressed; the loading dialog shown first is dismissed by whichever
                            // MSG_SIGN message arrives.
                            CourseSignUtils.courseSign(FaceCourseChooseDetailActivity.this, 1, mYear, mDetailBean.course_info.course_id, new CacheManager.SingleBeanResultObserver() {
                                @Override
                                public void result(Object o) {
                                    mHandler.sendEmptyMessage(MSG_SIGN_S);
                                }

                                @Override
                                public void errorNotNet(String msg) {
                                    super.errorNotNet(msg);
                                    Message message = mHandler.obtainMessage(MSG_SIGN_E);
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void error(String msg) {
                                    super.error(msg);
                                    Message message = mHandler.obtainMessage(MSG_SIGN_E);
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.tvEmptyButton:
                // The reload button only shows on the network-error and load-failed panels, so it
                // re-runs the same request.
                getData();
                break;
        }
    }

    /**
     * Shows the loading dialog, then requests the detail for mId. Each of the three callbacks
     * turns its outcome into a handler message instead of touching views itself, since the
     * callback thread is not guaranteed.
     */
    private void getData() {
        mCustomDialogUtil.showDialog(this);

        final Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("course_id", mId);

        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        httpServiceBaseUtils.getDataByServiceReturnObject(objectMap, HttpUrlUtil.URL_GET_FACECOURSE_BYID, FaceCourseDetailBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_DATA_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                // The superclass handler runs first, then the message text is forwarded so the
                // handler can pick an empty-state panel.
                super.errorNotNet(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 0 shows content; 1 shows "no course info" with no button; 2 shows "no network" with reload;
     * any other value shows "load failed" with reload. Type 0 only swaps the panels while the
     * content panel is GONE, so it leaves the layout's starting visibility as it is.
     */
    private void setDefault(int type) {
        if (type == 0) {
            if (mLLContent.getVisibility() == View.GONE) {
                mLLContent.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mLLContent.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无课程信息，敬请期待！");
            mTvEmptyButton.setVisibility(View.GONE);
        } else if (type == 2) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mLLContent.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无网络");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        } else {
            mLLEmpty.setVisibility(View.VISIBLE);
            mLLContent.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("加载失败");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a response that arrives after destroy does not update views or
        // dialogs of a finished activity.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
