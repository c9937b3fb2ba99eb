/*
 * Loads the face-to-face courses for one place, lists them, and lets the user open a course's
 * details or sign up for it. initView reads the place and type extras, builds the adapter and
 * requests the list. The request callbacks do no UI work themselves: they post a message code to
 * mHandler, and handleMessage fills the list, shows toasts or shows the success dialog. A
 * confirmed sign-up sets the shared HeNanUser's course type to "1". The success dialog's button
 * then closes this screen and the course-choice screens.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.FaceCourseChooseAdpater;
import com.torbetro.henanyaoxie.bean.FaceCourseChoossBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @des 选择课程
 */
public class ChooseFaceCourseActivity extends BaseActivity {

    /**
     * Values for Message.what on mHandler. MSG_TYPE_DATA_E serves both the list-loading and the
     * sign-up failure paths, so either failure only dismisses the progress dialog and shows the
     * error text.
     */
    private final static int MSG_TYPE_DATA_S = 0;
    private final static int MSG_TYPE_DATA_E = 1;
    private final static int MSG_TYPE_SIGNUP_S = 2;
    private final static int MSG_TYPE_SKIP = 3;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgDefaultEmpty;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLlDefaultEmpty;
    /**
     * The toolbar's tvEdit view is used here as the "rules" button: initView sets its text and
     * onClick opens the rules dialog.
     */
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    private FaceCourseChooseAdpater mAdpater;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * Read from the "place_id" intent extra and sent as the only parameter of the course-list
     * request.
     */
    private String mPlaceId;
    /**
     * From the "type" intent extra, defaulting to 0. It is forwarded to the detail screen and
     * decides the courseSign value in signUp.
     */
    private int mType;

    /**
     * Created without a Looper argument while the activity is constructed, so it handles messages
     * on the main thread and can touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    FaceCourseChoossBean data = (FaceCourseChoossBean) msg.obj;
                    // A null result or an empty course list swaps the RecyclerView for the
                    // empty-state placeholder that initView prepared.
                    if (data == null || data.face_course.size() <= 0) {
                        mLlDefaultEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        // Replaces the adapter's contents. The adapter was created with null data,
                        // so this is the first time it gets courses.
                        mAdpater.update(data.face_course);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        // The progress dialog is already dismissed, and a toast appears only when
                        // the error text is non-empty.
                        ToastUtil.showToast(ChooseFaceCourseActivity.this, msg1, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_SIGNUP_S:
                    mCustomDialogUtil.dismissDialog();
                    // Updates the shared user to course_type "1", the same value sent as
                    // course_type in signUp. It then stores the user back through setUser before
                    // showing the success dialog.
                    HeNanUser u = HeNanUser.getInstance();
                    u.setCourse_type("1");
                    HeNanUser.setUser(u);
                    signSuccess();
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
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_choose_face_course);
        ButterKnife.bind(this);

        mPlaceId = getIntent().getStringExtra("place_id");
        mType = getIntent().getIntExtra("type", 0);
        mTvTitle.setText("选择课程");

        mTvRegul.setVisibility(View.VISIBLE);
        mTvRegul.setText("规则");

        mTvDefaultEmpty.setText("暂无课程");
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_facecourse);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data. The MSG_TYPE_DATA_S branch fills it once the list
        // arrives.
        mAdpater = new FaceCourseChooseAdpater(null, this);
        mRecyclerView.setAdapter(mAdpater);

        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

        // Runs last because the request's handler branches rely on mCustomDialogUtil and mAdpater,
        // which are created above.
        getDataList();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Dereferences mAdpater, so this must run after initView has created the adapter.
        mAdpater.setListener(new FaceCourseChooseAdpater.ChooseFaceCourseListener() {
            @Override
            public void lookDetail(FaceCourseChoossBean.FaceCourseBean bean) {
                String[] key = {"course_id", "title", "type"};
                // The values line up with the keys by position. mType is autoboxed to an Integer
                // so it fits the Serializable array.
                Serializable[] value = {bean.course_id, bean.name, mType};
                skip(key, value, FaceCourseDetailActivity.class, false);
            }

            @Override
            public void signUp(FaceCourseChoossBean.FaceCourseBean bean) {
                chooseCourseTip(bean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEdit://规则
                chooseCourse();
                break;
        }
    }

    /***
     * 获取课程列表
     */
    private void getDataList() {
        // The progress dialog shown here is dismissed in both the MSG_TYPE_DATA_S and the
        // MSG_TYPE_DATA_E branches.
        mCustomDialogUtil.showDialog(ChooseFaceCourseActivity.this);
        Map<String, Object> map = new HashMap<>();
        map.put("place_id", mPlaceId);

        mHttpServiceBaseUtils.getDataByServiceReturnObject(map,
                HttpUrlUtil.URL_GET_FACECOURSE,
                FaceCourseChoossBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }
                });
    }

    /**
     * 选择课程的规则
     */
    private void chooseCourse() {
        // A cancelable rules dialog whose only button dismisses it. It has no other effect.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择课程时候的提示，确认之后就进行报名操作
     */
    private void chooseCourseTip(final FaceCourseChoossBean.FaceCourseBean bean) {
        // Asks the user to confirm the chosen class. Only the positive button calls signUp, so
        // cancelling or closing leaves nothing sent. bean is final so the listener can capture it.
        DialogFactory.TipDialogBuilder b = new DialogFactory.TipDialogBuilder(this);
        b.message("您选择的班级为" + bean.name)
                .message2("确认报名???")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        signUp(bean);
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().create();
    }

    /***
     *  报名
     */
    private void signUp(FaceCourseChoossBean.FaceCourseBean bean) {
        mCustomDialogUtil.showDialog(ChooseFaceCourseActivity.this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("course_ids", bean.course_id);
        map.put("course_type", 1);
        // Maps mType to a server flag. For example, type 3 gives "move", type 1 gives
        // "repetition", and any other value, including the default 0, gives "1".
        map.put("courseSign", mType == 3 ? "move" : mType == 1 ? "repetition" : "1");

        mHttpServiceBaseUtils.getDataByServiceReturnData(map,
                HttpUrlUtil.URL_SIGN_UP,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // The response data is attached but the MSG_TYPE_SIGNUP_S branch never
                        // reads msg.obj. Only the success itself matters.
                        Message msg = mHandler.obtainMessage(MSG_TYPE_SIGNUP_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message msg1 = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg1.obj = msg;
                        mHandler.sendMessage(msg1);
                    }
                });
    }

    /**
     * 报名成功后的提示
     */
    private void signSuccess() {
        // A cancelable success dialog. Its button dismisses it, calls the ActivityCollector helper
        // with this class and ChooseCourseActivity, and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                ActivityCollector.finishExcept(ChooseCourseActivity.class);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued message so no branch runs against destroyed views or dialogs after
        // the activity is gone.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

}
