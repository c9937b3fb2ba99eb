/*
 * Lets a member choose courses for one year: either online courses totalling at least 60 class
 * hours, or a face-to-face venue that leads to a further screen. Loading starts in onCreate with
 * getCourseType. Its handler branch parses the category map, fills the category spinner and only
 * then calls getNetData, while the face tab calls getFaceData directly. Every network callback
 * posts a Message to mHandler, and both list requests share MSG_DATA_FACE_S and MSG_DATA_FACE_E,
 * so one handler branch fills the adapter and picks the empty page for either mode. mType,
 * mCanubmit and mCourseTypeMap are shared by the click handlers, the adapter callback and the
 * handler.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.CourseChooseAdapter;
import com.torbetro.henanyaoxie.adapter.CourseChooseSubmitAdapter;
import com.torbetro.henanyaoxie.bean.CourseBaseBean;
import com.torbetro.henanyaoxie.bean.FacePlaceBean;
import com.torbetro.henanyaoxie.bean.WebCourseBean;
import com.torbetro.henanyaoxie.utils.CourseSignUtils;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.JsonMapUtils;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseChooseActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.tvCredit)
    TextView mTvCredit;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.llBottom)
    LinearLayout mLLBottom;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.tvCourseNum)
    TextView mTvCourseNum;
    @BindView(R.id.tvCourseNumTip)
    TextView mTvCourseNumTip;
    @BindView(R.id.tvFace)
    TextView mTvFace;
    @BindView(R.id.tvNet)
    TextView mTvNet;
    @BindView(R.id.spinner)
    Spinner mSpinner;

    /**
     * Created once in onCreate with no data. Each later list replaces its contents through
     * replaceAll, and on submit it supplies the selected online courses or the chosen venue id.
     */
    private CourseChooseAdapter mAdapter;

    /**
     * Loading dialog shown at the start of each request and dismissed by the handler branch that
     * receives the result.
     */
    private CustomDialogUtil mCustomDialogUtil;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    //是否只能选择网授
    private boolean mOnlyNet = true;

    /**
     * Taken from the "year" extra; shown in the header, sent as member_year, passed to the sign
     * request and the next screen, and compared with the current year string.
     */
    private String mYear;

    /**
     * Defaults to 0 when the "net" extra is absent; any nonzero value keeps mOnlyNet true.
     */
    private int mNet;//非0 时只能选择网授

    /**
     * Also passed to the adapter on each list replace, and read by the adapter listener at
     * callback time rather than captured.
     */
    private int mType = 0;//0 网授  1 面授

    /**
     * Set only by the adapter callback. It is true once the selected class hours reach 60, or a
     * venue is chosen in face-to-face mode.
     */
    private boolean mCanubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_choose);
        // Must run after setContentView and before any bound view is touched below.
        ButterKnife.bind(this);

        mCustomDialogUtil = new CustomDialogUtil();

        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

        mYear = getIntent().getStringExtra("year");

        mNet = getIntent().getIntExtra("net", 0);

        mTvYear.setText(mYear);

        mTvTitle.setText("选择课程");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 1)));
        // mType is still 0 here, so the adapter starts in online mode with no rows until the first
        // list response arrives.
        mAdapter = new CourseChooseAdapter(this, null, mType);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new CourseChooseAdapter.CourseChooseListener() {
            @Override
            public void chooseDetail(double credit, int num, int classHour) {
                // The adapter reports the totals of the current selection after each change; the
                // hours text is updated even in face mode, where that view is hidden.
                mTvCourseNum.setText(classHour + "学时");
                // 网授够60学时，或面授选了面授点（学分15）
                if (classHour >= 60 || (mType == 1 && credit > 0)) {
                    mCanubmit = true;
                } else {
                    mCanubmit = false;
                }
            }
        });

        // Online mode is the starting mType, so only the face tab is styled here; the net tab
        // keeps the look from the layout.
        mTvFace.setBackgroundResource(R.drawable.shape_question_section_gray);
        mTvFace.setTextColor(getResources().getColor(R.color.color_AE));

        // Example: with a year extra equal to the current year and no net extra, both tabs work; a
        // past year or any nonzero net keeps face-to-face blocked for the activity's life.
        if (TimeUtils.getCurrentYear().equals(mYear) && mNet == 0) {
            mOnlyNet = false;//当前年且 mNet 为 0 时面授和网授都可选
        }

        // Starts the chain of course types first, then the online list, which the handler requests
        // once the types are parsed.
        getCourseType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack://关闭
                finish();
                break;
            case R.id.tvRule://选课规则
                courseChooseRegul();
                break;
            case R.id.tvSubmit:
                // In face-to-face mode the same flag gates the "next" step: it is set once a venue
                // is chosen. When it is not set, the toast asks the user to choose a venue.
                if (mCanubmit) {
                    // skip receives parallel key and value arrays, so "id" pairs with the chosen
                    // venue id and "year" with mYear.
                    if (mType == 0)//网授
                        submitPop(mAdapter.getSelectNetCourse());
                    else
                        skip(new String[]{"id", "year"}, new Serializable[]{mAdapter.getSelectFacePlaceId(),
                                mYear}, FaceCourseChooseActivity.class, false);
                } else {
                    if (mType == 0)
                        ToastUtil.showLong(this, "学时不足60，请继续选课");
                    else
                        ToastUtil.showLong(this, "请选择面授点");
                }
                break;
            case R.id.tvNet:
                // Tapping the active tab does nothing, which avoids a reload.
                if (mType == 0)
                    return;
                mType = 0;
                mTvNet.setBackgroundResource(R.drawable.shape_question_section_selected);
                mTvNet.setTextColor(getResources().getColor(R.color.tab_select));
                mTvFace.setBackgroundResource(R.drawable.shape_question_section_gray);
                mTvFace.setTextColor(getResources().getColor(R.color.color_AE));

                mTvCourseNum.setVisibility(View.VISIBLE);
                mTvCourseNumTip.setVisibility(View.VISIBLE);

                mTvSubmit.setText("确认学习");

                // Switching back reloads the categories as well as the online list, because
                // getNetData is only called from the MSG_DATA_TYPE branch.
                getCourseType();
                break;
            case R.id.tvFace:
                // The toast is chosen in order: a nonzero net first, then the year "2019", then
                // the generic current-year message; the mode is left unchanged.
                if (mOnlyNet) {
                    if (mNet != 0)
                        ToastUtil.showLong(this, "转为网授只能选择网授");
                    else {
                        if ("2019".equals(mYear)) {
                            ToastUtil.showLong(this, "2019学年只能选择网授");
                        } else {
                            ToastUtil.showLong(this, "面授班只能选择当年");
                        }
                    }
                    return;
                }
                if (mType == 1)
                    return;

                mType = 1;

                mTvFace.setBackgroundResource(R.drawable.shape_question_section_selected);
                mTvFace.setTextColor(getResources().getColor(R.color.tab_select));
                mTvNet.setBackgroundResource(R.drawable.shape_question_section_gray);
                mTvNet.setTextColor(getResources().getColor(R.color.color_AE));

                // INVISIBLE rather than GONE keeps the bottom bar's layout the same in both modes.
                mTvCourseNum.setVisibility(View.INVISIBLE);
                mTvCourseNumTip.setVisibility(View.INVISIBLE);

                mTvSubmit.setText("下一步");

                // The face list is shown with the category map from the last type response.
                getFaceData();
                break;
            case R.id.tvEmptyButton:
                // Retry repeats the request for the active mode; in online mode that is the full
                // type-then-list chain.
                if (mType == 0)
                    getCourseType();
                else
                    getFaceData();
                break;
        }
    }

    /**
     * Shows a confirmation dialog listing the chosen online courses with their summed class hours;
     * its sign-up button sends all their ids in one sign request.
     */
    private void submitPop(List<CourseBaseBean> list) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_course_choose_pop, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        TextView tvCourseNum = view.findViewById(R.id.tvCourseNum);
        int num = 0;
        // Example: courses of 20, 24 and 16 hours show "共60学时".
        for (CourseBaseBean baseBean : list) {
            num += baseBean.class_hour;
        }
        tvCourseNum.setText("共" + num + "学时");
        TextView tvCredit = view.findViewById(R.id.tvCredit);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CourseChooseSubmitAdapter(this, list));
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tvSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This loading dialog is dismissed by MSG_SIGN_S or MSG_DATA_E; the confirmation
                // dialog itself stays open.
                mCustomDialogUtil.showDialog(CourseChooseActivity.this);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).course_id + ",");
                }
                // Drops the trailing comma, so ids 3 and 7 give "3,7," and then "3,7". The list
                // must be non-empty: with none, the end index is -1 and substring throws.
                String str = sb.substring(0, sb.length() - 1);
                CourseSignUtils.courseSign(CourseChooseActivity.this, 2, mYear, str, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object object) {
                        // Success carries no data; the handler shows the success prompt.
                        mHandler.sendEmptyMessage(MSG_SIGN_S);
                    }

                    @Override
                    public void errorNotNet(String msg) {
                        super.errorNotNet(msg);
                        // Sign errors use MSG_DATA_E, which only shows a toast and leaves the page
                        // as it is, unlike list errors.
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
        });
    }

    /**
     * Shows the course rules dialog, closed by its button or by cancelling.
     */
    private void courseChooseRegul() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_course_choose_rule_pop, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the venues for mYear and posts bean.face_place, or null, as MSG_DATA_FACE_S; errors
     * post MSG_DATA_FACE_E.
     */
    private void getFaceData() {

        mCustomDialogUtil.showDialog(this);

        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("member_year", mYear);
        //http请求
        mHttpServiceBaseUtils.getDataByServiceReturnObject(httpParams, HttpUrlUtil.URL_GET_FACE_PLACE, FacePlaceBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_S);
                FacePlaceBean bean = (FacePlaceBean) object;
                // A null bean becomes a null list, which the handler shows as the no-data page.
                if (bean != null)
                    message.obj = bean.face_place;
                else
                    message.obj = null;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Message codes. FACE_S and FACE_E also carry the online list results and course-type errors,
     * so the names do not limit them to face mode.
     */
    private static final int MSG_DATA_FACE_S = 0;
    private static final int MSG_DATA_FACE_E = 1;
    private static final int MSG_SIGN_S = 2;
    private static final int MSG_DATA_E = 3;
    private static final int MSG_DATA_TYPE = 4;

    /**
     * Created with no Looper argument on the thread that builds the activity, so every posted
     * result runs its UI work on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_FACE_S:

                    mCustomDialogUtil.dismissDialog();

                    // Raw list from either mode; may be null.
                    List list = (List) msg.obj;

                    // The list is replaced even when null or empty, before the page is chosen.
                    mAdapter.replaceAll(list, mType, mCourseTypeMap);
                    // Example: an empty list leads to page 1, "暂无数据", with no retry button.
                    if (list != null && list.size() > 0)
                        setDefault(0);
                    else
                        setDefault(1);
                    break;
                case MSG_DATA_FACE_E:

                    mCustomDialogUtil.dismissDialog();
                    mCustomDialogUtil.dismissDialog();

                    String errMsg = (String) msg.obj;
                    ToastUtil.showLong(CourseChooseActivity.this, errMsg);

                    // Matched by exact text; any other message, including null, gives page 1.
                    // Course-type failures also arrive here.
                    if ("网络连接失败，请检查网络".equals(errMsg))//网络错误默认页
                        setDefault(2);
                    else if ("访问服务失败，请稍后重试".equals(errMsg)) {//数据错误默认页
                        setDefault(3);
                    } else {//其他错误默认页
                        setDefault(1);
                    }
                    break;
                case MSG_SIGN_S:

                    mCustomDialogUtil.dismissDialog();

                    // On confirmation, sets the application's refresh flag before finishing.
                    CourseSignUtils.courseSignSuccess(CourseChooseActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HNYXApplication.mCourseRefresh = true;
                            finish();
                        }
                    });
                    break;
                case MSG_DATA_E:

                    mCustomDialogUtil.dismissDialog();

                    String msgE = (String) msg.obj;
                    ToastUtil.showLong(CourseChooseActivity.this, msgE);
                    break;
                case MSG_DATA_TYPE:

                    mCustomDialogUtil.dismissDialog();

                    // The type request's result must be a JSON string; any other object type fails
                    // this cast.
                    String strType = (String) msg.obj;

                    mCourseTypeMap = JsonMapUtils.getMapByJson(strType);

                    //设置课程分类
                    setCourseTypeSpinner();

                    // The online list is requested only after the categories are parsed, so the
                    // adapter gets the map together with the first list.
                    getNetData();
                    break;
            }
        }
    };

    /**
     * Builds the spinner with "全部" first, then every category name except "未分类", in the map's
     * iteration order. Requires mCourseTypeMap to be non-null.
     */
    private void setCourseTypeSpinner() {
        final List<String> typeList = new ArrayList<>();

        typeList.add("全部");

        for (String value : mCourseTypeMap.values()) {
            if (!"未分类".equals(value))
                typeList.add(value);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);

        //为适配器设置下拉列表下拉时的菜单样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner.setAdapter(adapter);
        mSpinner.setDropDownVerticalOffset(DensityUtil.dp2px(this, 30));
        //设置默认值
        mSpinner.setSelection(0);

        //添加事件Spinner事件监听
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 passes the literal "全部", so the adapter receives that text for the
                // unfiltered choice.
                String selectString = typeList.get(position);
                if (mAdapter != null)
                    mAdapter.setCourseTypeValue(selectString);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends no parameters and posts the raw result as MSG_DATA_TYPE; errors reuse MSG_DATA_FACE_E,
     * so they show the same empty pages as list failures.
     */
    public void getCourseType() {

        mCustomDialogUtil.showDialog(this);

        //http请求
        mHttpServiceBaseUtils.getDataByServiceReturnData(null, HttpUrlUtil.URL_GET_COURSE_TYPE, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {

                Message message = mHandler.obtainMessage(MSG_DATA_TYPE);
                message.obj = object;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Called only from the MSG_DATA_TYPE branch; requests the online electives for mYear.
     */
    private void getNetData() {

        mCustomDialogUtil.showDialog(this);

        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("member_year", mYear);
        //http请求
        mHttpServiceBaseUtils.getDataByServiceReturnObject(httpParams, HttpUrlUtil.URL_GET_WEBCOURSE, WebCourseBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                WebCourseBean webCourseBean = (WebCourseBean) object;

                Message message = mHandler.obtainMessage(MSG_DATA_FACE_S);
                // A null bean or a null web_course gives a null list, which ends on page 1.
                if (webCourseBean != null && webCourseBean.web_course != null)
                    message.obj = webCourseBean.web_course.elective;
                else
                    message.obj = null;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);

                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message = mHandler.obtainMessage(MSG_DATA_FACE_E);
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 0 shows the list; 1 shows "no data" without retry; 2 shows "no network" with retry; any
     * other value shows "load failed" with retry. The list stays visible in every case, and the
     * bottom bar only for 0.
     */
    private void setDefault(int type) {

        if (type == 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.VISIBLE);
            mLLEmpty.setVisibility(View.GONE);
        } else if (type == 1) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无数据");
            mTvEmptyButton.setVisibility(View.GONE);
        } else if (type == 2) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无网络");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        } else {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLBottom.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("加载失败");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        }
    }

    /**
     * Null until the first course-type response; shared by both modes' replaceAll calls.
     */
    private Map<String, String> mCourseTypeMap;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued messages so a response that arrives late is not handled after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
