/*
 * Shows the user's course ratings for one academic year and lets them view or submit a rating per
 * course. Loading is a chain: getMemberYear fetches the year list, the MSG_YEAR_S branch of
 * mHandler picks the first year and calls getListData, and MSG_DATA_S stores the response in
 * mCourseBean and renders it through initCommonData. Every network callback only posts a message
 * to mHandler, so all view updates and dialog dismissals happen in handleMessage. Both list
 * adapters share one callback that opens ratingPop; a successful submit closes the popup and
 * reloads the list one second later.
 */
package com.torbetro.henanyaoxie.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.MyNetRatingAdapter;
import com.torbetro.henanyaoxie.adapter.MyRatingAdapter;
import com.torbetro.henanyaoxie.bean.CourseCommonBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.StarBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

/**
 * 我的评价
 */
public class MyRatingActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    /**
     * Empty-state container whose icon, tip text and retry button are all set by setDefaultEmpty.
     */
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.rvOrderList)
    RecyclerView mRecyclerView;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message codes for mHandler; setRating reuses MSG_YEAR_E for its failures, so year and submit
     * errors share one branch.
     */
    private static final int MSG_YEAR_S = 0;
    private static final int MSG_YEAR_E = 1;
    private static final int MSG_DATA_S = 2;
    private static final int MSG_DATA_E = 3;
    private static final int MSG_SUBMIT_S = 4;
    private static final int MSG_RESFRESH = 5;
    /**
     * Display labels, each raw year with "学年" appended, fed to the bottom picker.
     */
    private List<String> mYearList;
    /**
     * Raw year without the suffix, sent as member_year by getListData and compared against the
     * picker choice to skip reloading the same year.
     */
    private String mLastYear;
    private MyRatingAdapter mAdapter;//面授
    private MyNetRatingAdapter mNetRatingAdapter; //网课
    /**
     * Latest list response; besides driving the list, its course_type is sent by setRating, so a
     * rating can only be submitted after a list has loaded.
     */
    private CourseCommonBean mCourseBean;
    /**
     * The currently open rating dialog, replaced on every ratingPop call so the close button and
     * the submit-success branch dismiss the right one.
     */
    private AlertDialog mDialog;
    /**
     * Anonymity choice for the open dialog, reset to false each time ratingPop runs and read when
     * submit builds the type parameter.
     */
    private boolean isAnoymous;//是否匿名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rating);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();

        mTvTitle.setText("我的评价");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 10)));
        // Both adapters start with no data and are not attached here; initCommonData fills one
        // with replaceAll and sets it on the RecyclerView once a response arrives.
        mAdapter = new MyRatingAdapter(this, null);
        mNetRatingAdapter = new MyNetRatingAdapter(this, null);
        mAdapter.setCallBack(mCallBack);
        mNetRatingAdapter.setCallBack(mCallBack);

        // Starts the year-then-list loading chain.
        getMemberYear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvYear:
                // If the years never loaded, for example after a network failure, tapping the year
                // label retries that request instead of opening an empty picker.
                if (mYearList == null || mYearList.size() < 1) {
                    getMemberYear();
                    return;
                }
                BottomChoosePopUtils.chooseBootomType2Dialog(this, mYearList, mTvYear, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position, int viewType) {
                        // The picker writes the chosen label into mTvYear, so the last two
                        // characters, the "学年" suffix, are cut off to recover the raw year: "X学年"
                        // becomes "X".
                        String year1 = mTvYear.getText().toString();
                        year1 = year1.substring(0, year1.length() - 2);
                        if (!year1.equals(mLastYear)) {
                            mLastYear = year1;
                            getListData();
                        }
                    }
                });
                break;
            // The retry button is visible only in the no-network and load-failed states; it redoes
            // whichever step of the chain is missing.
            case R.id.tvEmptyButton:
                if (mYearList == null || mYearList.size() < 1) {
                    getMemberYear();
                    return;
                }
                getListData();
                break;
        }
    }

    /**
     * 展示评价数据
     */
    private void initCommonData() {
        // A null bean, or a bean whose course list leaves the adapter with zero items, shows the
        // "暂无评价" state.
        if (mCourseBean != null) {
            //面授
            if (mCourseBean.course_type == 1) {
                mAdapter.replaceAll(mCourseBean.course_info);
                mRecyclerView.setAdapter(mAdapter);
                if (mAdapter.getItemCount() > 0) {
                    setDefaultEmpty(0);
                } else {
                    setDefaultEmpty(1);
                }
            }
            //网课
            else {
                mNetRatingAdapter.replaceAll(mCourseBean.course_info);
                mRecyclerView.setAdapter(mNetRatingAdapter);
                if (mNetRatingAdapter.getItemCount() > 0) {
                    setDefaultEmpty(0);
                } else {
                    setDefaultEmpty(1);
                }
            }
        } else {
            setDefaultEmpty(1);
        }
    }

    /**
     * Shared by both adapters; viewing and rating open the same popup, which picks read-only or
     * editable mode from whether the item already has a comment.
     */
    private MyRatingAdapter.MyRatingCallBack mCallBack = new MyRatingAdapter.MyRatingCallBack() {
        @Override
        public void seeRating(CourseCommonBean.CourseInfoBean courseInfo) {//查看
            ratingPop(courseInfo);
        }

        @Override
        public void toRating(CourseCommonBean.CourseInfoBean courseInfo) {//去评价
            ratingPop(courseInfo);
        }
    };

    /**
     * 评价弹窗
     */
    private void ratingPop(CourseCommonBean.CourseInfoBean courseInfo) {
        isAnoymous = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View ratingView = getLayoutInflater().inflate(R.layout.layout_rating_pop, null);
        // Zero padding lets the inflated layout fill the dialog window.
        builder.setView(ratingView, 0, 0, 0, 0);
        mDialog = builder.show();
        mDialog.setCancelable(true);

        TextView tvState = ratingView.findViewById(R.id.tvState);
        StarBar starBar = ratingView.findViewById(R.id.starBar);
        // Integer marks keep the float comparisons below exact, so 1 to 4 map to their labels,
        // anything below 1 clears the label and anything above 4 shows "优秀".
        starBar.setIntegerMark(true);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                String state = "";
                if (mark < 1) {
                    state = "";
                } else if (mark == 1) {
                    state = "较差";
                } else if (mark == 2) {
                    state = "一般";
                } else if (mark == 3) {
                    state = "满意";
                } else if (mark == 4) {
                    state = "良好";
                } else {
                    state = "优秀";
                }
                tvState.setText(state);
            }
        });
        TextView tvAonymous = ratingView.findViewById(R.id.tvAonymous);
        tvAonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = null;
                // The icon is chosen from the state before the flip, so the first tap shows the
                // selected icon and sets isAnoymous to true.
                if (!isAnoymous) {//未选中
                    drawable = getResources().getDrawable(R.mipmap.icon_select);
                } else {
                    drawable = getResources().getDrawable(R.mipmap.icon_unselect);
                }
                isAnoymous = !isAnoymous;
                // setCompoundDrawables draws nothing for a drawable without bounds, so its
                // intrinsic size is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvAonymous.setCompoundDrawables(drawable, null, null, null);
            }
        });
        EditText etFeeddback = ratingView.findViewById(R.id.etFeeddback);
        TextView tvNum = ratingView.findViewById(R.id.tvNum);
        // Caps the feedback at 60 characters, the same limit shown by the counter below.
        InputFilterUtil.editNoEmojiLength(this, etFeeddback, 60);
        etFeeddback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter reads from the field itself; typing three characters shows "3/60".
                String contentStr = etFeeddback.getText().toString();
                tvNum.setText(contentStr.length() + "/60");
            }
        });
        TextView tvTime = ratingView.findViewById(R.id.tvTime);
        // The time row is hidden in editable mode and shown again only when an existing comment is
        // displayed.
        tvTime.setVisibility(View.GONE);
        TextView tvSubmit = ratingView.findViewById(R.id.tvSubmit);
        ratingView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        //查看
        if (courseInfo.comment != null) {
            tvSubmit.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);

            tvAonymous.setClickable(false);
            etFeeddback.setFocusable(false);

            tvTime.setText(TimeUtils.getDateToStringTwo(courseInfo.comment.create_time));
            //匿名
            if (courseInfo.comment.type == 1) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_select);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvAonymous.setCompoundDrawables(drawable, null, null, null);
            }
            etFeeddback.setText(courseInfo.comment.content);
            starBar.setStarMark(courseInfo.comment.like_count);
            starBar.setStartClick(false);
            // The label is computed here with the same star-to-text mapping as the listener,
            // straight from the stored like_count.
            int selectStar = courseInfo.comment.like_count;
            String state = "";
            if (selectStar < 1) {
                state = "";
            } else if (selectStar == 1) {
                state = "较差";
            } else if (selectStar == 2) {
                state = "一般";
            } else if (selectStar == 3) {
                state = "满意";
            } else if (selectStar == 4) {
                state = "良好";
            } else {
                state = "优秀";
            }
            tvState.setText(state);
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The float mark is truncated to int; zero means no star was chosen, and the
                // submit is refused with a toast.
                int selectStar = (int) starBar.getStarMark();//评星
                if (selectStar < 1) {
                    ToastUtil.showLong(MyRatingActivity.this, "请对老师及课程作出评价");
                    return;
                }
                String contentStr = etFeeddback.getText().toString();//文本
                int type = isAnoymous ? 1 : 0;//1匿名;0非匿名
                setRating(courseInfo.course_id, selectStar, contentStr, type);
            }
        });
    }

    /**
     * 获取成员年(学年)
     */
    private void getMemberYear() {
        // Requests the year list with no parameters; the result and both failure kinds are posted
        // to mHandler as MSG_YEAR_S or MSG_YEAR_E.
        mCustomDialogUtil.dismissDialog();
        new HttpServiceBaseUtils(this).getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_GET_MEMBER_YEAR, String.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message msg = mHandler.obtainMessage(MSG_YEAR_S);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String msgError) {
                super.error(msgError);
                Message msg = mHandler.obtainMessage(MSG_YEAR_E);
                msg.obj = msgError;
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorNotNet(String msgError) {
                super.errorNotNet(msgError);
                Message msg = mHandler.obtainMessage(MSG_YEAR_E);
                msg.obj = msgError;
                mHandler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取列表
     */
    private void getListData() {
        // The loading dialog shown here is closed by the MSG_DATA_S or MSG_DATA_E branch of
        // mHandler.
        mCustomDialogUtil.showDialog(this);

        Map<String, Object> params = new HashMap<>();
        // The raw year without the "学年" suffix is what the server receives.
        params.put("member_year", mLastYear);
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_USER_COURSE_COMMON
                , CourseCommonBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_DATA_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String msgError) {
                        super.error(msgError);
                        Message msg = mHandler.obtainMessage(MSG_DATA_E);
                        msg.obj = msgError;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String msgError) {
                        super.errorNotNet(msgError);
                        Message msg = mHandler.obtainMessage(MSG_DATA_E);
                        msg.obj = msgError;
                        mHandler.sendMessage(msg);
                    }

                }
        );
    }

    /**
     * 提交评价
     */
    private void setRating(String course_id, int like_count, String content, int type) {
        // Shows the loading dialog; the success branch and the shared MSG_YEAR_E branch both
        // dismiss it.
        mCustomDialogUtil.showDialog(this);

        Map<String, Object> params = new HashMap<>();
        params.put("course_id", course_id);
        // Read from the current list response, so the submitted type matches the adapter the
        // course was shown in.
        params.put("course_type", mCourseBean.course_type);
        params.put("like_count", like_count);
        params.put("type", type);
        params.put("content", content);
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(params, HttpUrlUtil.URL_SET_TEACHER_COMMENT
                , new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_SUBMIT_S);
                        // The server response is ignored; the toast always shows this fixed
                        // success text.
                        msg.obj = "评价成功";
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String msgError) {
                        super.error(msgError);
                        Message msg = mHandler.obtainMessage(MSG_YEAR_E);
                        msg.obj = msgError;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String msgError) {
                        super.errorNotNet(msgError);
                        Message msg = mHandler.obtainMessage(MSG_YEAR_E);
                        msg.obj = msgError;
                        mHandler.sendMessage(msg);
                    }
                }
        );

    }

    /**
     * Runs all UI work for the network callbacks; each branch closes the loading dialog before
     * updating views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_YEAR_S:
                    mCustomDialogUtil.dismissDialog();
                    // The year request asks for String elements, so the payload is treated as a
                    // list of raw year strings.
                    List<String> mDatas2 = (List<String>) msg.obj;
                    if (mDatas2 != null && mDatas2.size() > 0) {
                        mYearList = new ArrayList<>();
                        for (int i = 0; i < mDatas2.size(); i++) {
                            // Labels get the "学年" suffix for display, while mLastYear keeps the
                            // raw value for requests.
                            mYearList.add(mDatas2.get(i) + "学年");
                        }
                        // The first year returned becomes the default selection and is loaded
                        // immediately; an empty or null list goes straight to the no-data state.
                        mLastYear = mDatas2.get(0);
                        mTvYear.setText(mYearList.get(0));

                        getListData();
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;
                case MSG_YEAR_E:
                    mCustomDialogUtil.dismissDialog();
                    String msgError = (String) msg.obj;
                    ToastUtil.showLong(MyRatingActivity.this, msgError);
                    // The error text is matched exactly: the no-network message selects state 2,
                    // the service-failure message state 3, and any other text the plain no-data
                    // state.
                    if ("网络连接失败，请检查网络".equals(msgError)) {
                        setDefaultEmpty(2);
                    } else if ("访问服务失败，请稍后重试".equals(msgError)) {
                        setDefaultEmpty(3);
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;
                case MSG_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    mCourseBean = (CourseCommonBean) msg.obj;
                    initCommonData();
                    break;
                case MSG_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    msgError = (String) msg.obj;
                    ToastUtil.showLong(MyRatingActivity.this, msgError);
                    if ("网络连接失败，请检查网络".equals(msgError)) {
                        setDefaultEmpty(2);
                    } else if ("访问服务失败，请稍后重试".equals(msgError)) {
                        setDefaultEmpty(3);
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;
                case MSG_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    msgError = (String) msg.obj;
                    ToastUtil.showLong(MyRatingActivity.this, msgError);
                    // After a one-second delay the list is reloaded so the just-rated course shows
                    // its comment; the popup is dismissed only if it is still showing and the
                    // activity is not finishing.
                    mHandler.sendEmptyMessageDelayed(MSG_RESFRESH, 1000);
                    if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                        mDialog.dismiss();
                    }
                    break;
                case MSG_RESFRESH:
                    // Reload triggered by the delayed message after a successful submit.
                    getListData();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 0得到数据,1没数据,2无网络,3数据加载失败
     */
    private void setDefaultEmpty(int flag) {
        // Flag 0 shows the list; flag 1 hides the retry button because there is nothing to retry;
        // flags 2 and any value above 2 show retry with a no-network or load-failed image.
        if (flag == 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLEmpty.setVisibility(View.GONE);
        } else if (flag == 1) {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无评价");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if (flag == 2) {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears pending messages, including a delayed MSG_RESFRESH, so no reload or view
            // update runs after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
