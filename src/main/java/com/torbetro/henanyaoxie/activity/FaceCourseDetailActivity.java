/*
 * Shows one face-to-face course's details and lets the user sign up for it. initView reads the
 * title, course id and type from the launching Intent, sets up the lesson list and calls
 * getDataDetail. That request and the later signUp request report back through callbacks that only
 * post Messages to mHandler, so all view updates and dialogs happen in handleMessage. The detail
 * response fills the time, place and route views and the lesson list. It also stores the course
 * name and contact number that the sign-up confirmation and phone dialogs later read. A successful
 * sign-up marks the cached user's course type and shows a success dialog that closes this screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.CurriculumListAdapter;
import com.torbetro.henanyaoxie.bean.CourseInfoDetailBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.MapNaviUtils;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

//面授课详情
public class FaceCourseDetailActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * The header's edit slot (tvEdit) is reused here as the rules button; initView makes it
     * visible and relabels it, and onClick routes its taps to chooseCourse.
     */
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    @BindView(R.id.tvSTime)
    TextView mTvSTime;
    @BindView(R.id.tvETime)
    TextView mTvETime;
    @BindView(R.id.tvPlace)
    TextView mTvPlace;
    @BindView(R.id.tvRute)
    TextView mTvRute;
    @BindView(R.id.rvRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created with no data and filled only when the detail response arrives, through update with
     * the course's lesson_list.
     */
    private CurriculumListAdapter mAdapter;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Taken from the Intent extra "course_id"; sent as course_id when fetching details and as
     * course_ids when signing up.
     */
    private String mCourseId;

    //返回数据
    private static final int MSG_TYPE_DATA_S = 0;
    /**
     * Failure code shared by both the detail fetch and the sign-up request, so both errors end in
     * the same dismiss-and-toast handling.
     */
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_SIGNUP_S = 2;
    private static final int MSG_TYPE_SKIP = 3;
    /**
     * Course name and contact number are set only by a detail response that carries course_info;
     * until then they stay null.
     */
    private String mCourseName;
    /**
     * Read from the Intent extra "type" with default 0; only signUp consults it, to choose
     * courseSign.
     */
    private int mType;
    private String mContactNumber;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_face_course_detail);
        ButterKnife.bind(this);
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mCourseId = getIntent().getStringExtra("course_id");
        mType = getIntent().getIntExtra("type", 0);
        mTvRegul.setVisibility(View.VISIBLE);
        mTvRegul.setText("规则");
        //初始化recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CurriculumListAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // The fetch starts as soon as the views, adapter and mHttpServiceBaseUtils exist, so it
        // must stay after their setup.
        getDataDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.tvEdit://选课须知
                chooseCourse();
                break;

            case R.id.rlPhone:
                contactUsDialog();
                break;

            case R.id.tvPlace://导航
                map();
                break;

            case R.id.tvSubmit://确认选课
                chooseCourseTip();
                break;
        }
    }

    //获取数据
    private void getDataDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        // The response is parsed into CourseInfoDetailBean; neither callback touches views, they
        // only hand the bean or the error text to mHandler.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, HttpUrlUtil.URL_GET_FACECOURSE_BYID, CourseInfoDetailBean.class, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    //选择课程确认提示
    private void chooseCourseTip() {
        // Confirming dismisses the dialog and then runs signUp; cancelling only dismisses, so no
        // request is sent.
        DialogFactory.TipDialogBuilder builder = new DialogFactory.TipDialogBuilder(this);
        builder.message("您选择的班级为" + mCourseName)
                .message2("确认报名???")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        signUp();
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .build()
                .create();
    }

    //确认选课
    private void signUp() {
        // This progress dialog is dismissed by mHandler on either MSG_TYPE_SIGNUP_S or the shared
        // MSG_TYPE_DATA_E.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> paramMap = new HashMap<>();
        // course_ids carries the single mCourseId, and course_type is fixed at 1, the same value
        // later stored on the user as "1".
        paramMap.put("course_ids", mCourseId);
        paramMap.put("course_type", 1);
        // courseSign comes from mType: 3 gives "move", 1 gives "repetition", and any other value,
        // such as the default 0, gives "1".
        paramMap.put("courseSign", mType == 3 ? "move" : (mType == 1 ? "repetition" : "1"));
        mHttpServiceBaseUtils.getDataByServiceReturnData(paramMap, HttpUrlUtil.URL_SIGN_UP, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGNUP_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    //联系我们
    private void contactUsDialog() {
        DialogFactory.TipDialogBuilder dialogBuilder = new DialogFactory.TipDialogBuilder(this);
        dialogBuilder.message("温馨提示")
                .message2("是否拨打药学院办公室电话：" + mContactNumber)
                .showCloseIcon(true)
                .positiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //判断是否有权限，没有则申请
                        if (ContextCompat.checkSelfPermission(FaceCourseDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // This branch only asks for CALL_PHONE with request code 1; no call is
                            // started from this tap.
                            ActivityCompat.requestPermissions(FaceCourseDetailActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        } else {//已经有权限
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why CALL_PHONE must already be granted on this branch.
                            Uri data = Uri.parse("tel:" + mContactNumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .build()
                .create();

    }

    //查看地图
    private void map() {
        // Baidu Map is tried first; Gaode Map is used only when Baidu is not installed, and a
        // toast is shown if neither is.
        if (MapNaviUtils.isBaiduMapInstalled()) {
            MapNaviUtils.openBaiDuNavi(this, 0.0, 0.0, null, 31.239666, 121.499809, "上海外滩");
        } else if (MapNaviUtils.isGdMapInstalled()) {
            MapNaviUtils.openGaoDeNavi(this, 0.0, 0.0, null, 31.239666, 121.499809, "上海外滩");
        } else {
            ToastUtil.showShort(this, "您还未安装百度地图和高德地图");
        }
    }

    //选课须知
    private void chooseCourse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        builder.setView(view, 0, 0, 0, 0);
        // show() both creates and displays the dialog, so the returned instance can be captured by
        // the button listener, which only dismisses it.
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //报名成功
    private void signSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        builder.setView(view, 0, 0, 0, 0);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After dismissing, calls ActivityCollector.finishExcept for the two course-choice
                // screens in turn and then finishes this one, so closing the dialog also leaves
                // the detail screen.
                ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                ActivityCollector.finishExcept(ChooseCourseActivity.class);
                finish();
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper and handleMessage runs there whatever thread the request callbacks
     * use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    CourseInfoDetailBean courseInfoDetailBean = (CourseInfoDetailBean) msg.obj;
                    // A null bean or a missing course_info leaves every view, the lesson list and
                    // the stored name and number unchanged.
                    if (courseInfoDetailBean != null && courseInfoDetailBean.course_info != null) {
                        mTvSTime.setText(TimeUtils.getDateToStringTwo(courseInfoDetailBean.course_info.start_time));
                        mTvETime.setText(TimeUtils.getDateToStringTwo(courseInfoDetailBean.course_info.closing));
                        mTvPlace.setText(courseInfoDetailBean.course_info.place_position);
                        mTvRute.setText(courseInfoDetailBean.course_info.place_route);
                        mAdapter.update(courseInfoDetailBean.course_info.lesson_list);
                        mCourseName = courseInfoDetailBean.course_info.course_name;
                        mContactNumber = courseInfoDetailBean.course_info.contact_number;
                    }
                    break;

                case MSG_TYPE_SIGNUP_S:
                    mCustomDialogUtil.dismissDialog();
                    // Sets course_type "1" on the current user and saves it back through setUser
                    // before the success dialog opens.
                    HeNanUser instance = HeNanUser.getInstance();
                    instance.setCourse_type("1");
                    HeNanUser.setUser(instance);
                    signSuccess();
                    break;

                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg2 = (String) msg.obj;
                    // Null or empty error text shows no toast, though the progress dialog has
                    // already been dismissed.
                    if (!TextUtils.isEmpty(msg2)) {
                        ToastUtil.showToast(FaceCourseDetailActivity.this, msg2, R.mipmap.cuo, 2000);
                    }
                    break;

                case MSG_TYPE_SKIP:
                    ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                    ActivityCollector.finishExcept(ChooseCourseActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a late network reply cannot touch views or open dialogs after
        // the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

}
