/*
 * Shows the signed-in member's courses for one chosen academic year and handles the actions around
 * them: picking a year, clock-in by location, exam papers, class changes, enrolment prompts and
 * the year's news list. Every network call posts a Message to mHandler, and its handleMessage
 * switch makes all the view changes, so results flow back through that one switch. Loading is a
 * chain: getCourseData(year) calls getCourseType, which stores the type map in the adapter and
 * then calls getCourseData(year, isFresh). That call fetches the year list first when mYears is
 * empty, and MSG_YEARS_S starts the load again. A face-to-face course starts a one-second
 * MSG_TIMER loop that advances mCurrentTime and switches the clock-in button. onResume and refresh
 * decide whether to reload by comparing the stored mU_id, HNYXApplication.mYear and the refresh
 * flags on HNYXApplication.
 */
package com.torbetro.henanyaoxie.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.ChooseCourseActivity;
import com.torbetro.henanyaoxie.activity.CourseChooseActivity;
import com.torbetro.henanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.henanyaoxie.activity.DeliverityAddressActivity;
import com.torbetro.henanyaoxie.activity.EditPersionInfoActivity;
import com.torbetro.henanyaoxie.activity.EnrollYearActivity;
import com.torbetro.henanyaoxie.activity.ExamActivity;
import com.torbetro.henanyaoxie.activity.ExamResultActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.activity.MemberIssueActivity;
import com.torbetro.henanyaoxie.activity.NetCoursePlayActivity;
import com.torbetro.henanyaoxie.activity.PayingActivity;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.adapter.CourseNetAdapter;
import com.torbetro.henanyaoxie.adapter.HomepageLawAdapter;
import com.torbetro.henanyaoxie.bean.CourseBean;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.ExamResultBean;
import com.torbetro.henanyaoxie.bean.FaceCourseBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.InfoTotalBean;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.bean.WebCourseTotalBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DakaUtils;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.GPSUtil;
import com.torbetro.henanyaoxie.utils.GPSUtils;
import com.torbetro.henanyaoxie.utils.GoogleGeographyQuery;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.JsonMapUtils;
import com.torbetro.henanyaoxie.utils.PermissionUtils;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

/**
 * Fragment for the course tab. It also implements CourseNetClickListener: clickStudy opens
 * CoursePlayerActivity and clickExam requests a paper through getExamPaper.
 */
public class CourseFragment extends BaseFragment implements CourseNetAdapter.CourseNetClickListener{

    /**
     * Action button of the empty panel. onClick reads its text and compares it with fixed labels,
     * so any text set on it must match one of those labels exactly, or a tap does nothing.
     */
    @BindView(R.id.tvBtn)
    TextView mTvBtn;

    /**
     * Container for the net-course list. It is shown for course type "2" and for web-course
     * results, and hidden when the face-to-face panel or the empty panel is showing.
     */
    @BindView(R.id.llNet)
    LinearLayout mLLNet;

    /**
     * Clock-in button. MSG_TIMER sets its image and clickability from the punch state.
     * initCourseData hides it whenever is_clock is 0.
     */
    @BindView(R.id.imgDake)
    ImageView mImgDaka;

    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;

    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;

    /**
     * Face-to-face course panel. initCourseData makes it visible only for course_type "1".
     */
    @BindView(R.id.svRoot)
    NestedScrollView mNestedScrollView;

    /**
     * Empty or error panel. Callers fill in its tip, image and button label together before
     * showing it.
     */
    @BindView(R.id.rlEmpty)
    RelativeLayout mRlEmpty;

    @BindView(R.id.rlTop)
    RelativeLayout mRlTop;

    @BindView(R.id.tvCoursePlace)
    TextView mTvCoursePlace;

    @BindView(R.id.tvCourseName)
    TextView mTvCourseName;

    /**
     * Course name inside the clock-in area. dakaState shows it only while a class day is in its
     * morning or afternoon window.
     */
    @BindView(R.id.tvCouse)
    TextView mTvCouseName;

    /**
     * "Not started" or "ended" notice. MSG_TIMER and dakaState toggle it against the course
     * details layout.
     */
    @BindView(R.id.tvCouseNoStart)
    TextView mTvNoStart;

    @BindView(R.id.tvCouseTip)
    TextView mTvCouseTip;

    @BindView(R.id.tvCCredit)
    TextView mTvCCredit;

    @BindView(R.id.tvCRute)
    TextView mTvCRute;

    @BindView(R.id.tvCState)
    TextView mTvCState;

    @BindView(R.id.tvCTime)
    TextView mTvCTime;

    @BindView(R.id.tvETime)
    TextView mTvETime;

    @BindView(R.id.tvEState)
    TextView mTvEState;

    @BindView(R.id.tvEResult)
    TextView mTvEResult;

    /**
     * Class-action button. Its text is either "apply to change class" or "convert to online
     * teaching", and onClick picks the action by that text.
     */
    @BindView(R.id.tvC)
    TextView mTvC;

    /**
     * Retake button. Only the label "apply to retake" makes onClick open ChooseCourseActivity with
     * type 3.
     */
    @BindView(R.id.tvE)
    TextView mTvE;

    /**
     * Exam credit. It shows the course score only when test is "1", and "0" in every other case.
     */
    @BindView(R.id.tvAsset)
    TextView mTvECredit;

    /**
     * Holds the chosen year followed by the two-character suffix "学年". The year-picker callback
     * cuts the last two characters to get the year back, so the suffix must keep that length.
     */
    @BindView(R.id.tvYear)
    TextView mTvYear;

    @BindView(R.id.rvNet)
    RecyclerView mRecyclerView;
    @BindView(R.id.rvIssues)
    RecyclerView mRecyclerViewOne;
    /**
     * Pull-to-refresh container. Load-more is turned off. Only MSG_GET_DATA_S and MSG_GET_DATA_E
     * call finishRefresh, so every refresh has to end in one of those messages.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Entry to PubilcCourseActivity. MSG_GET_DATA_S shows it only when the selected year parses to
     * 2020 or later.
     */
    @BindView(R.id.imgBindPub)
    ImageView imgBindPub;
    @BindView(R.id.face_bind_course)
    TextView face_bind_course;

    @BindView(R.id.tvCourseInfo)
    TextView tvCourseInfo;
    @BindView(R.id.face_course_info_ly)
    LinearLayout face_course_info_ly;

    /**
     * Returned by ButterKnife.bind in initViewsAndEvents and released in onDestroyView.
     */
    private Unbinder mUnbinder;

    /**
     * Built once in initViewsAndEvents. Every load method uses it, so none of them may run before
     * that method.
     */
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Selected year as a string. It is sent as member_year and also parsed with Integer.parseInt
     * in MSG_GET_DATA_S and initCourseData, so it must hold a plain numeric year there.
     */
    private String mLastYear;// 选择的年份

    /**
     * Message codes for mHandler. Each network callback posts one of them, mostly as success (_S)
     * and error (_E) pairs. Only the numbers matter, as switch keys, and they must stay distinct.
     */
    private static final int MSG_TYPE_WEBCOURSE_S = 0;
    private static final int MSG_TYPE_WEBCOURSE_E = 1;
    private static final int MSG_TYPE_FACE_S = 2;
    private static final int MSG_TYPE_FACE_E = 3;
    private static final int MSG_TYEP_GETPAPER_S=4;
    private static final int MSG_TYPE_GETPAPER_E = 5;
    private static final int MSG_TYPE_CHANGE_TYPE_S = 6;
    private static final int MSG_TYPE_CHANGE_TYPE_E = 7;
    private static final int MSG_TYPE_DAKA_S = 8;
    private static final int MSG_TYPE_DAKA_E = 9;
    private static final int MSG_TYPE_MEMBER_S = 10;
    private static final int MSG_GET_DATA_S = 20;
    private static final int MSG_GET_DATA_E = 21;
    private static final int MSG_GET_EXAM_S = 22;
    private static final int MSG_GET_EXAM_E = 23;
    /**
     * Code of the self-rescheduling one-second clock tick used by face-to-face courses.
     */
    private static final int MSG_TIMER = 24;
    private static final int MSG_PAPER_RESULT_S = 26;
    private static final int MSG_PAPER_RESULT_E = 27;
    private static final int MSG_YEARS_S = 28;
    private static final int MSG_YEARS_E = 29;
    private static final int MSG_TYPE_DATA_S = 30;
    private static final int MSG_TYPE_DATA_E = 31;

    /**
     * Course id of the latest getExamData request.
     */
    private String mCid;
    /**
     * Clock value seeded from the server time in mCourseBean.time. Each MSG_TIMER tick, which
     * comes every 1000 ms, adds 1 to it, so it counts seconds.
     */
    private long mCurrentTime;
    /**
     * Years the member can view. Null or empty means they are not loaded yet, and
     * getCourseData(year, isFresh) fetches them before anything else.
     */
    private List<String> mYears;

    /**
     * Net-course list adapter. It receives the selected year through syncAdapterSelectedYear and
     * the course-type map from getCourseType.
     */
    private CourseNetAdapter mAdapter;
    /**
     * News list adapter, filled by MSG_TYPE_DATA_S.
     */
    private HomepageLawAdapter mMbmberAdapter;

    /**
     * Course record of the selected year, set by MSG_GET_DATA_S. The timer, clock-in, the "go
     * select courses" button and initCourseData all read it.
     */
    private CourseBean mCourseBean;
    /**
     * Face-to-face detail set by MSG_TYPE_FACE_S. dakaState reads it to choose the clock-in texts.
     */
    private FaceCourseBean faceCourseBean;

    /**
     * Clock-in place, parsed from a "longitude,latitude" coordinate string. It stays 0 until a
     * coordinate is parsed, and daka treats a longitude of 0 as "no place set".
     */
    private double mLongitude;
    private double mLatitude;

    /**
     * Last non-zero window type from DakaUtils.daka, stored by the timer. MSG_TYPE_DAKA_S uses it
     * to mark punch 1 or punch 2 as done.
     */
    private int mDakaType;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. Network callbacks post here so that views are only touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Error text shared by the error cases below.
            String msg1;
            switch (msg.what) {
                // Merges the common courses first and the elective ones after into one list. If
                // both are null or empty, the empty panel asks the user to select courses. If the
                // result or its course_info is null, only the progress dialog is dismissed.
                case MSG_TYPE_WEBCOURSE_S: {
                    mCustomDialogUtil.dismissDialog();
                    WebCourseTotalBean c = (WebCourseTotalBean) msg.obj;
                    if (c != null && c.course_info != null) {
                        List<WebCourseTotalBean.WebCourseBean> bs = new ArrayList<>();
                        if (c.course_info.common != null && c.course_info.common.size() > 0) {
                            bs.addAll(c.course_info.common);
                        }
                        if (c.course_info.elective != null && c.course_info.elective.size() > 0) {
                            bs.addAll(c.course_info.elective);
                        }
                        if (bs.size() > 0) {
                            mRlEmpty.setVisibility(View.GONE);
                            mLLNet.setVisibility(View.VISIBLE);
                            // Passes the current year to the adapter before the rows are replaced,
                            // so the new rows see that year.
                            syncAdapterSelectedYear();
                            mAdapter.update(bs);
                        } else {
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mLLNet.setVisibility(View.GONE);
                            mTvEmptyTip.setText("您还没有课程信息");
                            mTvBtn.setText("去选课");
                            mImgEmpty.setImageResource(R.drawable.icon_default_no_select);
                        }
                    }
                }
                break;
                // The "data format error" text is treated as "no courses yet" and shows the empty
                // panel. Any other non-empty text is shown as an error toast, and empty text is
                // ignored.
                case MSG_TYPE_WEBCOURSE_E: {
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        if (msg1.equals("数据格式异常")) {
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mLLNet.setVisibility(View.GONE);
                            mTvEmptyTip.setText("您还没有课程信息");
                            mTvBtn.setText("去选课");
                            mImgEmpty.setImageResource(R.drawable.icon_default_vip);
                        } else {
                            ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                        }
                    }
                }
                break;

                // Keeps the bean in faceCourseBean so dakaState can read it after the views are
                // filled.
                case MSG_TYPE_FACE_S: {
                    mCustomDialogUtil.dismissDialog();
                    faceCourseBean = (FaceCourseBean) msg.obj;
                    if (faceCourseBean != null && faceCourseBean.course_info != null) {
                        mTvCoursePlace.setText(faceCourseBean.course_info.place_name);
                        mTvCourseName.setText(faceCourseBean.course_info.course_name);

                        mTvCouseName.setText(faceCourseBean.course_info.course_name);

                        // Appends the points unit to the score, so a score of "4" shows as "4分".
                        mTvCCredit.setText(faceCourseBean.course_info.score + "分");
                        mTvCState.setText(faceCourseBean.course_info.schedule);
                        mTvCRute.setText(faceCourseBean.course_info.place_route);
                        mTvCTime.setText(TimeUtils.getDateToStringTwo(faceCourseBean.course_info.start_time) + "--" + TimeUtils.getDateToStringTwo(faceCourseBean.course_info.end_time));

                        // Current time in seconds, to match closing_time and end_time, which are
                        // parsed as longs. Example: 1700000000123 ms becomes 1700000000.
                        long current = System.currentTimeMillis() / 1000;
                        long end = DataConversionUtil.parseLong(faceCourseBean.course_info.closing_time);
                        long endTime = DataConversionUtil.parseLong(faceCourseBean.course_info.end_time);
                        String test = faceCourseBean.course_info.test;
                        // Chooses the class-action button in order. test "1" hides it. Before
                        // closing_time, with no transfer yet and sub_class true, it offers a class
                        // change. At or after end_time, with test set to something other than "1"
                        // and sub_class false, it offers the online conversion. Example: current
                        // 100, closing_time 200, transfer false, sub_class true gives "apply to
                        // change class".
                        if (!TextUtils.isEmpty(test) && test.equals("1")) {
                            mTvC.setVisibility(View.GONE);
                        } else if (current < end && !faceCourseBean.transfer && faceCourseBean.sub_class) {
                            mTvC.setText("申请调班");
                            mTvC.setVisibility(View.VISIBLE);
                        } else if (current >= endTime && !TextUtils.isEmpty(faceCourseBean.course_info.test) && !faceCourseBean.course_info.test.equals("1") && !faceCourseBean.sub_class) {
                            mTvC.setText("转为网授");
                            mTvC.setVisibility(View.VISIBLE);
                        } else {
                            mTvC.setVisibility(View.GONE);
                        }


                        mTvETime.setText(TimeUtils.getDateToStringTwo(faceCourseBean.course_info.exam_start) + "--" + TimeUtils.getDateToStringTwo(faceCourseBean.course_info.exam_end));
                        mTvEState.setText(faceCourseBean.course_info.test_name);
                        mTvEResult.setText(faceCourseBean.course_info.results);

                        // A passed test ("1") shows the score as the exam credit and hides retake.
                        // Otherwise the credit is "0". Retake is offered only once end_time has
                        // passed, is_deleted is 1 and sub_class is true.
                        if (!TextUtils.isEmpty(test) && test.equals("1")) {
                            mTvE.setVisibility(View.GONE);
                            mTvECredit.setText(faceCourseBean.course_info.score);
                        } else {
                            mTvECredit.setText("0");
                            if (endTime < current && faceCourseBean.course_info != null
                                    && faceCourseBean.course_info.is_deleted == 1 && faceCourseBean.sub_class) {
                                mTvE.setText("申请重修");
                                mTvE.setVisibility(View.VISIBLE);
                            } else {
                                mTvE.setVisibility(View.GONE);
                            }
                        }
                        // The coordinate string is "longitude,latitude". Example: "113.6,34.7"
                        // gives mLongitude 113.6 and mLatitude 34.7. Without a comma the previous
                        // values stay.
                        String coordinate=faceCourseBean.course_info.coordinate;
                        if (!TextUtils.isEmpty(coordinate)&&coordinate.contains(",")){
                            String []latlng=coordinate.split(",");
                            mLongitude= DataConversionUtil.parseDouble(latlng[0]);
                            mLatitude= DataConversionUtil.parseDouble(latlng[1]);
                        }
                        // Runs after faceCourseBean is set so the clock-in texts match the new
                        // course.
                        dakaState();
                    }else {
                        mRlEmpty.setVisibility(View.VISIBLE);
                        mLLNet.setVisibility(View.GONE);
                        mTvEmptyTip.setText("您还没有课程信息");
                        mTvBtn.setText("去选课");
                    }
                }
                break;
                case MSG_TYPE_FACE_E: {
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        if (msg1.equals("数据格式异常")) {
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mLLNet.setVisibility(View.GONE);
                            mTvEmptyTip.setText("您还没有课程信息");
                            mTvBtn.setText("去选课");
                        } else {
                            ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                        }
                    }
                    // Also runs on error. faceCourseBean keeps its earlier value, so if nothing
                    // was ever loaded the null branch hides the clock-in area.
                    dakaState();
                }
                break;

                // Ends the pull-to-refresh animation first, so a refresh always finishes even when
                // the bean is null.
                case MSG_GET_DATA_S: {
                    mRefreshLayout.finishRefresh(true);
                    mCustomDialogUtil.dismissDialog();
                    mCourseBean = (CourseBean) msg.obj;
                    if (Integer.parseInt(mLastYear) >= 2020){
                        imgBindPub.setVisibility(View.VISIBLE);
                    } else {
                        imgBindPub.setVisibility(View.GONE);
                    }
                    if (mCourseBean != null) {
                        // Removes any pending tick before initCourseData can post a new one.
                        // Without this, each reload would add another loop and the clock would
                        // advance more than once per second.
                        mHandler.removeMessages(MSG_TIMER);
                        initCourseData();
                    }
                }
                break;

                // The error text chooses the empty state: network failure gives setDefault(2),
                // service failure gives setDefault(3), and any other text gives setDefault(1). The
                // text is also shown as a long toast.
                case MSG_GET_DATA_E: {
                    mRefreshLayout.finishRefresh(true);
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    ToastUtil.showLong(mContext, msg1);
                    if ("网络连接失败，请检查网络".equals(msg1)) {
                        setDefault(2);
                    } else if ("访问服务失败，请稍后重试".equals(msg1)) {
                        setDefault(3);
                    } else {
                        setDefault(1);
                    }
                }
                break;
                // Opens ExamActivity only when the paper has at least one question. Here the paper
                // is passed under the key "data", with the year under "year".
                case MSG_TYEP_GETPAPER_S:
                    mCustomDialogUtil.dismissDialog();
                    ExamBean bean = (ExamBean) msg.obj;
                    if(bean!=null&&bean.question!=null&&bean.question.size()>=1) {
                        String [] keys={"data","year"};
                        Serializable[] values={bean,mLastYear};
                        skip(keys, values, ExamActivity.class, false);
                    }else{
                        ToastUtil.showLong(mContext,"暂无试卷");
                    }
                    break;
                // Same check as the paper path above, but the paper goes under the key "paper". A
                // null bean and a bean with no questions both show "no paper yet".
                case MSG_GET_EXAM_S: {
                    mCustomDialogUtil.dismissDialog();
                    ExamBean examBean = (ExamBean) msg.obj;
                    if (examBean != null) {
                        if (examBean.question != null && examBean.question.size() > 0) {
                            String[] keys = {"paper", "year"};
                            Serializable[] values = {examBean, mLastYear};
                            skip(keys, values, ExamActivity.class, false);
                        } else {
                            ToastUtil.showLong(mContext, "暂无试卷");
                        }
                    } else {
                        ToastUtil.showLong(mContext, "暂无试卷");
                    }
                }
                break;
                case MSG_GET_EXAM_E: {
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(mContext, error);
                }
                break;

                // Turns server status codes into readable texts, such as "COURSE_NULL" into
                // "course does not exist". Codes not listed are shown as they are, and empty text
                // shows nothing.
                case MSG_TYPE_GETPAPER_E:
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        if (msg1.equals("COURSE_NULL")) {
                            msg1 = "课程不存在";
                        } else if (msg1.equals("IS_EXAM")) {
                            msg1 = "考试结束，需交卷";
                        } else if (msg1.equals("NO_QUESTION")) {
                            msg1 = "该课程下试题不足";
                        } else if (msg1.equals("PAPER_YES")) {
                            msg1 = "生成试卷";
                        } else if (msg1.equals("CONTINUE_EXAM")) {
                            msg1 = "继续考试";
                        }
                        ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                    }
                    break;

                // Runs only while the course is face-to-face (type "1") with course_info. In any
                // other state nothing is posted again, so the loop stops on its own.
                case MSG_TIMER:
                    if (mCourseBean != null && "1".equals(mCourseBean.course_type) && mCourseBean.course_info!=null) {
                        //当前时间
                        mTvCouseTip.setText(TimeUtils.getTimeToString(mCurrentTime));
                        // 判断是否可以实现定位打卡
                        int type = DakaUtils.daka(mCourseBean.course_info.punch1, mCourseBean.course_info.punch2, mCurrentTime);

                        // Type 0 means outside both clock-in windows. The button is hidden and the
                        // "not started" notice replaces the course details.
                        if (type == 0) {
                            mImgDaka.setVisibility(View.GONE);
                            mTvCouseTip.setVisibility(View.VISIBLE);
                            mTvNoStart.setVisibility(View.VISIBLE);
                            tvCourseInfo.setVisibility(View.GONE);
                            face_course_info_ly.setVisibility(View.GONE);
                        } else {
                            // A non-zero type is kept for MSG_TYPE_DAKA_S. The button is shown
                            // again only if it was hidden and the course allows clock-in (is_clock
                            // not 0).
                            mDakaType = type;
                            if (mImgDaka.getVisibility() == View.GONE && mCourseBean.is_clock != 0) {
                                mImgDaka.setVisibility(View.VISIBLE);
                            }
                            if (mTvNoStart.getVisibility() == View.VISIBLE) {
                                mTvNoStart.setVisibility(View.GONE);
                                tvCourseInfo.setVisibility(View.VISIBLE);
                                face_course_info_ly.setVisibility(View.VISIBLE);
                            }
                            // A punch check-in value of "1" or "2" for the current window shows
                            // the clocked-in image and blocks taps. Any other value allows
                            // clock-in. Example: type 2 with punch2_is_checkin "1" is blocked,
                            // even when punch1 is still open.
                            if (type == 1 && ("1".equals(mCourseBean.course_info.punch1_is_checkin)
                                    || "2".equals(mCourseBean.course_info.punch1_is_checkin))) {
                                mImgDaka.setImageResource(R.mipmap.icon_course_yi_daka);
                                mImgDaka.setClickable(false);
                            } else if (type == 2 && ("1".equals(mCourseBean.course_info.punch2_is_checkin)
                                    || "2".equals(mCourseBean.course_info.punch2_is_checkin))) {
                                mImgDaka.setImageResource(R.mipmap.icon_course_yi_daka);
                                mImgDaka.setClickable(false);
                            } else {
                                mImgDaka.setImageResource(R.mipmap.icon_course_daka);
                                mImgDaka.setClickable(true);
                            }
                        }

                        // Adds one second and posts the next tick. MSG_GET_DATA_S, onDestroyView
                        // and onDestroy remove pending ticks.
                        mCurrentTime += 1;
                        mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                    break;

                // Setting the flag makes the next refresh or onResume reload the course data after
                // ExamResultActivity closes.
                case MSG_PAPER_RESULT_S: {
                    mCustomDialogUtil.dismissDialog();
                    ExamResultBean resultBean = (ExamResultBean) msg.obj;
                    //刷新考试列表
                    HNYXApplication.mCourseRefresh = true;

                    skip("result", resultBean, ExamResultActivity.class, false);
                }
                break;
                case MSG_PAPER_RESULT_E: {
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                    }
                }
                break;

                // After converting to online teaching, opens course choice with type 2.
                // applyChangeCourse uses type 1 and the retake button uses type 3.
                case MSG_TYPE_CHANGE_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(mContext, "转网授成功", R.mipmap.dui, 2000);
                    skip("type", 2, ChooseCourseActivity.class, false);
                    break;

                case MSG_TYPE_CHANGE_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                    }
                    break;

                // Marks the matching punch as "1" in the loaded bean, so the next tick keeps the
                // button in its clocked-in, unclickable state. A mDakaType other than 1 or 2
                // changes neither punch, but the image still switches.
                case MSG_TYPE_DAKA_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(mContext, "打卡成功", R.mipmap.dui, 2000);
                    if (mDakaType == 1) {
                        mCourseBean.course_info.punch1_is_checkin = "1";
                    } else if (mDakaType == 2) {
                        mCourseBean.course_info.punch2_is_checkin = "1";
                    }
                    mImgDaka.setImageResource(R.mipmap.icon_course_yi_daka);
                    break;
                // An empty error text falls back to "clock-in failed".
                case MSG_TYPE_DAKA_E:
                    mCustomDialogUtil.dismissDialog();
                    msg1 = (String) msg.obj;
                    if (TextUtils.isEmpty(msg1)) {
                        msg1 = "打卡失败";
                    }
                    ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000);
                    break;

                // hasCompanyAddress is true when a company address exists. needsReceiptAddress is
                // true only when there is no company address and receipt is 1. The pair drives
                // which profile step memberShip asks for.
                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean bean1 = (MemberInfoBean) msg.obj;
                    boolean hasCompanyAddress = false;
                    boolean needsReceiptAddress = false;
                    // A null bean or a null address leaves both flags false. Example:
                    // address_company empty and receipt 1 gives (false, true), which sends the
                    // user to DeliverityAddressActivity.
                    if (bean1 != null) {
                        if (bean1.address != null) {
                            if (TextUtils.isEmpty(bean1.address.address_company)) {
                                hasCompanyAddress = false;
                                if (bean1.address.receipt == 1) {
                                    needsReceiptAddress = true;
                                }
                            } else {
                                hasCompanyAddress = true;
                            }
                        }
                    }
                    memberShip(hasCompanyAddress, needsReceiptAddress);
                    break;
                case MSG_YEARS_S: {
                    mCustomDialogUtil.dismissDialog();
                    mYears = (List<String>) msg.obj;
                    // Defaults to the first year in the list and starts the course and news loads
                    // only when no year is selected yet. If a year already exists, the courses of
                    // that year are loaded.
                    if (mYears != null && mYears.size() >= 1) {
                        if (TextUtils.isEmpty(mLastYear)) {
                            mLastYear = mYears.get(0);
                            mTvYear.setText(mLastYear + "学年");
                            syncAdapterSelectedYear();
                            getCourseData(mLastYear);
                            getMemberNews();
                        } else {
                            getCourseData(mLastYear);
                        }
                    } else {
                        // An empty year list means the member has not enrolled. The button label
                        // "enrol and pay" makes onClick call memberShip().
                        mLLNet.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.GONE);
                        mRlEmpty.setVisibility(View.VISIBLE);
                        mTvEmptyTip.setText("您还未报名本年度的课程，请先报名缴费");
                        mTvBtn.setText("报 名 缴 费");
                        mImgEmpty.setImageResource(R.mipmap.icon_default_vip);
                        mTvBtn.setVisibility(View.VISIBLE);
                        mImgEmpty.setVisibility(View.VISIBLE);
                    }

                }
                break;
                // "No data found" is treated like an empty year list and shows the enrolment
                // prompt. Network failure gives setDefault(2), and every other error gives
                // setDefault(3).
                case MSG_YEARS_E: {
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    if ("网络连接失败，请检查网络".equals(error)) {
                        setDefault(2);
                    } else if ("未查到数据".equals(error)) {
                        mLLNet.setVisibility(View.GONE);
                        mNestedScrollView.setVisibility(View.GONE);
                        mRlEmpty.setVisibility(View.VISIBLE);
                        mTvEmptyTip.setText("您还未报名本年度的课程，请先报名缴费");
                        mTvBtn.setText("报 名 缴 费");
                        mImgEmpty.setImageResource(R.mipmap.icon_default_vip);
                        mTvBtn.setVisibility(View.VISIBLE);
                        mImgEmpty.setVisibility(View.VISIBLE);
                    } else {
                        setDefault(3);
                    }
                }
                    break;
                // Replaces all news rows. A missing or empty list clears the list through
                // replaceAll(null).
                case MSG_TYPE_DATA_S:
                    InfoTotalBean total= (InfoTotalBean) msg.obj;
                    if(total!=null&&total.data!=null&&total.data.size()>0){
                        mMbmberAdapter.replaceAll(total.data);
                    }else{
                        mMbmberAdapter.replaceAll(null);
                    }
                    break;
            }

        }
    };

    /**
     * 检查打卡时间
     */
    private void dakaState() {
        // TimeUtils.dakaType classifies the course day: -1 not started, 0 morning window, 1
        // afternoon window, 2 ended. Any other value changes nothing. The type 1 branch leaves
        // mImgDaka as it is. With no bean, the course details and clock-in views are hidden and
        // only the notice stays.
        if (faceCourseBean != null) {
            int type = TimeUtils.dakaType(faceCourseBean.course_info.start_time, faceCourseBean.course_info.end_time);
            if (type == -1) {
                mTvNoStart.setVisibility(View.VISIBLE);
                tvCourseInfo.setVisibility(View.VISIBLE);
                face_course_info_ly.setVisibility(View.VISIBLE);
                mTvNoStart.setText("未到开课时间，请耐心等待~");
                mImgDaka.setVisibility(View.GONE);
                mTvCouseTip.setVisibility(View.GONE);
                mTvCouseName.setVisibility(View.GONE);
            } else if (type == 0) {
                mTvNoStart.setVisibility(View.GONE);
                tvCourseInfo.setVisibility(View.VISIBLE);
                face_course_info_ly.setVisibility(View.VISIBLE);
                mImgDaka.setVisibility(View.VISIBLE);
                mTvCouseTip.setVisibility(View.VISIBLE);
                mTvCouseName.setVisibility(View.VISIBLE);
                mTvCouseTip.setText(getResources().getString(R.string.daka_tip_morning));
            } else if (type == 1) {
                mTvNoStart.setVisibility(View.GONE);
                tvCourseInfo.setVisibility(View.VISIBLE);
                face_course_info_ly.setVisibility(View.VISIBLE);
                mTvCouseTip.setVisibility(View.VISIBLE);
                mTvCouseName.setVisibility(View.VISIBLE);
                mTvCouseTip.setText(getResources().getString(R.string.daka_tip_afternoon));
            } else if (type == 2) {
                mTvNoStart.setVisibility(View.VISIBLE);
                mTvNoStart.setText("您的课程已结束");
                tvCourseInfo.setVisibility(View.VISIBLE);
                face_course_info_ly.setVisibility(View.VISIBLE);
                mTvCouseTip.setVisibility(View.GONE);
                mTvCouseName.setVisibility(View.GONE);
            }
        } else {
            mTvNoStart.setVisibility(View.VISIBLE);
            tvCourseInfo.setVisibility(View.GONE);
            face_course_info_ly.setVisibility(View.GONE);
            mImgDaka.setVisibility(View.GONE);
            mTvCouseTip.setVisibility(View.GONE);
            mTvCouseName.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course;
    }

    @Override
    protected void lazyLoadGetData() {
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Binding must come first, because every line below uses bound views.
        mUnbinder = ButterKnife.bind(this, view);
        // Pushes the top bar below the status bar by its height plus 9 dp. The cast requires
        // mRlTop's parent to be a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mRlTop.getLayoutParams();
        ll.topMargin = StatusBarUtil.getStatusBarHeight(getActivity()) + DensityUtil.dp2px(mContext, 9);
        mRlTop.setLayoutParams(ll);

        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        mCustomDialogUtil = new CustomDialogUtil();

        // Starts with no data. Rows come later through update() in the handler and initCourseData.
        mAdapter = new CourseNetAdapter(null, mContext);
        mAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Study opens NetCoursePlayActivity with the course id, the year, the name, the repeat
        // flag, the lesson id and the test value. Exam calls getExamData, which also sends
        // member_year.
        mAdapter.setListener(new CourseNetAdapter.CourseNetClickListener() {
            @Override
            public void clickStudy(WebCourseTotalBean.WebCourseBean course_info, boolean repeat) {
                String[] keys = {"id", "year","name", "repeat","lesson_id","test"};
                Serializable[] values = {course_info.course_id, mLastYear,course_info.course_name, repeat,course_info.lesson_id,course_info.test};
                skip(keys, values, NetCoursePlayActivity.class, false);
            }

            @Override
            public void clickExam(WebCourseTotalBean.WebCourseBean course_info) {
                getExamData(course_info.course_id);
            }
        });

        mRecyclerViewOne.setLayoutManager(new LinearLayoutManager(mContext));
        mMbmberAdapter = new HomepageLawAdapter(null, mContext, true);
        mRecyclerViewOne.setAdapter(mMbmberAdapter);
        // Nested scrolling is turned off on both lists so they scroll with the outer scroll view
        // instead of on their own.
        mRecyclerViewOne.setNestedScrollingEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Pull-to-refresh passes isFresh true, which skips the progress dialog because the refresh
        // header already shows progress. It also reloads the news.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getCourseType(mLastYear,true);
                getMemberNews();
            }
        });
    }

    @OnClick({R.id.tvBtn, R.id.imgDake, R.id.tvC, R.id.tvE, R.id.tvYear, R.id.imgMemberIssue, R.id.imgDakaRegul,R.id.imgBindPub,R.id.face_bind_course})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.face_bind_course:
            case R.id.imgBindPub:
                skip(PubilcCourseActivity.class,false);
                break;
            case R.id.imgDakaRegul:
                contactDakaRegul();
                break;
            case R.id.tvBtn:
                // The label decides the action. "enrol and pay" goes to memberShip(), "go select
                // courses" opens CourseChooseActivity with the year and mCourseBean.is_change,
                // "reload" reloads courses and news, and "please log in first" opens
                // LoginActivity.
                String btnText = mTvBtn.getText().toString().trim();
                if (btnText.equals("报 名 缴 费")) {
                    memberShip();
                } else if (btnText.equals("去选课")) {
                    skip(new String[]{"year", "net"}, new Serializable[]{mLastYear, mCourseBean.is_change}, CourseChooseActivity.class, false);
                } else if (btnText.equals("重新加载")) {
                    getCourseData(mLastYear);
                    getMemberNews();
                } else if (btnText.equals("请先登录")) {
                    skip(LoginActivity.class, false);
                }
                break;
            // applyChangeCourse asks for confirmation first. faceTurnNet calls the server at once.
            case R.id.tvC:  //申请调班or转为网授
                String text = mTvC.getText().toString();
                if (text.equals("申请调班")) {
                    applyChangeCourse();
                } else if (text.equals("转为网授")) {
                    faceTurnNet();
                }
                break;
            case R.id.tvE:  //申请重修
                String String = mTvE.getText().toString();
                if (String.equals("申请重修")) {
                    skip("type", 3, ChooseCourseActivity.class, false);
                }
                break;
            // getGPSPermissions(true) returns a location only when GPS is on and fine location is
            // granted. Otherwise it starts a permission request or opens the location settings and
            // returns null, and the user has to tap again.
            case R.id.imgDake:
                Location location = getGPSPermissions(true);
                if (location != null) {
                    daka();
                }
                break;
            // With years loaded, a bottom picker lists them as "year学年". With no years, a tap only
            // starts getYears.
            case R.id.tvYear:
                if (mYears != null && mYears.size() >= 1) {
                    List<String> kys = new ArrayList<>();
                    for (int i = 0; i < mYears.size(); i++) {
                        kys.add(mYears.get(i) + "学年");
                    }
                    BottomChoosePopUtils.chooseBootomType2Dialog(mContext, kys, mTvYear, true, "请选择学年",
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int viewType, int position) {
                                    //刷新数据
                                    String text = mTvYear.getText().toString();
                                    // Removes the two-character suffix, so "2021学年" becomes
                                    // "2021".
                                    String year = text.substring(0, text.length() - 2);
                                    // Reloads courses only if the year changed or no course detail
                                    // is loaded, but always reloads the news. mLastYear is updated
                                    // after the check, so the comparison sees the old year.
                                    if (!year.equals(mLastYear) || mCourseBean == null || mCourseBean.course_info == null) {
                                        getCourseData(year);
                                    }
                                    mLastYear = year;
                                    syncAdapterSelectedYear();
                                    getMemberNews();
                                }
                            });
                } else {
                    getYears();
                }
                break;
            case R.id.imgMemberIssue:
                skip("year",mLastYear,MemberIssueActivity.class,false);
                break;
        }
    }

    /**
     * setDefault sets this for "no data" (1) and "load failed" (3) but not for "no network" (2).
     * onResume retries when it is true.
     */
    private boolean mIsError = false;   //标记最近一次加载数据是否失败
    /**
     * User id seen at the last refresh or resume. A different id means another account signed in,
     * which forces a reload.
     */
    private String mU_id;

    /**
     * Called from outside to sync the tab. Only the first matching condition below acts, and the
     * user id is recorded in every case.
     */
    public void refresh(){
        // Does nothing until the views are bound.
        if(mTvYear==null){
            return;
        }
        // A year handed over through HNYXApplication.mYear comes first. It is used once and
        // cleared, and mYears is cleared so the years are fetched again.
        if(!TextUtils.isEmpty(HNYXApplication.mYear)){
            mTvYear.setText(HNYXApplication.mYear+"学年");
            mLastYear=HNYXApplication.mYear;
            HNYXApplication.mYear=null;
            mYears=null;
            syncAdapterSelectedYear();
            getCourseData(mLastYear);
            getMemberNews();
        }else if(TextUtils.isEmpty(mU_id)||!mU_id.equals(HeNanUser.getInstance().getU_id())){
            syncAdapterSelectedYear();
            getCourseData(mLastYear);
            getMemberNews();
        }else if(HNYXApplication.mCourseRefresh){
            HNYXApplication.mCourseRefresh=false;
            HNYXApplication.postDelay(new Runnable() {
                @Override
                public void run() {
                    HNYXApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCourseData(mLastYear);
                            getMemberNews();
                        }
                    });
                }
            }, 500);
        }
        mU_id=HeNanUser.getInstance().getU_id();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not logged in: nothing is loaded, and mU_id is not updated either.
        if(!SPUtil.getShareBooleanData("IS_LOGIN")){
            return;
        }
        // Unlike refresh, the handed-over year is kept in HNYXApplication.mYear unless the loaded
        // year list lacks it. Either way courses and news reload for that year.
        if(!TextUtils.isEmpty(HNYXApplication.mYear)){ // 有回选学年
            mTvYear.setText(HNYXApplication.mYear+"学年");
            mLastYear= HNYXApplication.mYear;
            if(mYears!=null&&!mYears.contains(mLastYear)){
                HNYXApplication.mYear=null;
            }
            syncAdapterSelectedYear();
            getCourseData(mLastYear);
            getMemberNews();
        }else if(TextUtils.isEmpty(mU_id)||!mU_id.equals(HeNanUser.getInstance().getU_id())){
            mLastYear=null;
            mYears=null;
            syncAdapterSelectedYear();
            getCourseData(mLastYear);
            getMemberNews();
        }else if(HNYXApplication.mCourseClearRefresh||HNYXApplication.mCourseRefresh||mIsError){
            if(HNYXApplication.mCourseClearRefresh){
                mLastYear=null;
                mYears=null;
                HNYXApplication.mCourseClearRefresh=false;
            }
            mIsError=false;
            // If the year was cleared but the years are still known, the first year is selected at
            // once instead of waiting for a new year fetch.
            if(TextUtils.isEmpty(mLastYear)&&mYears!=null&&mYears.size()>0){
                mLastYear=mYears.get(0);
                mTvYear.setText(mLastYear+"学年");
                syncAdapterSelectedYear();
            }

            // The flag is cleared before posting, so a second resume inside the 500 ms does not
            // post another reload unless another condition holds.
            HNYXApplication.mCourseRefresh=false;
            HNYXApplication.postDelay(new Runnable() {
                @Override
                public void run() {
                    HNYXApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCourseData(mLastYear);
                            getMemberNews();
                        }
                    });
                }
            }, 500);
        }
        mU_id=HeNanUser.getInstance().getU_id();
    }

    /**
     * 打卡规定
     */
    private void contactDakaRegul() {
        // Inflates the clock-in rules layout into a dialog without padding. Its button only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_daka_regul, null);
        builder.setView(view, 0, 0, 0, 0);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the clock ticks before unbinding, so no tick can reach unbound views.
        mHandler.removeMessages(MSG_TIMER);
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void clickStudy(WebCourseTotalBean.WebCourseBean course_info, boolean repeat) {
        // Opens CoursePlayerActivity with the course id, lesson id, name, introduction and repeat
        // flag.
        String[] keys = new String[]{"course_id","lesson_id", "name", "indro", "repeat"};

        Serializable[] values = new Serializable[]{course_info.course_id,course_info.lesson_id, course_info.course_name, course_info.introduce, repeat};

        skip(keys,values, CoursePlayerActivity.class, false);
    }

    @Override
    public void clickExam(WebCourseTotalBean.WebCourseBean course_info) {
        // Requests the paper through getExamPaper. Its result comes back as MSG_TYEP_GETPAPER_S or
        // MSG_TYPE_GETPAPER_E.
        getExamPaper(course_info.course_id);
    }

    private void getExamPaper(String id) {
        // Shows the progress dialog, which the GETPAPER cases dismiss. The request sends the
        // course id as "cid" and the user id as "uid".
        mCustomDialogUtil.showDialog(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("cid", id);
        params.put("uid", HeNanUser.getInstance(mContext).getU_id());
        mHttpServiceBaseUtils.getExamDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_EXAM_DETAIL,
                ExamBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_TYEP_GETPAPER_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void faceTurnNet() {
        // Sends the conversion request with no parameters. Success moves to course choice with
        // type 2, and an error shows its text.
        mCustomDialogUtil.showDialog(mContext);
        mHttpServiceBaseUtils.getDataByServiceReturnData(null, HttpUrlUtil.URL_REJIGGER_COURSETYPE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_TYPE_CHANGE_TYPE_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_TYPE_CHANGE_TYPE_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Kept so onRequestPermissionsResult can close it once permission is granted.
     */
    AlertDialog dialog3;
    private List<String> planToRequestPermissions;
    /**
     * Permissions still missing from the last check, filled by PermissionUtils in
     * getGPSPermissions.
     */
    private List<String> notPassedPermissions = new ArrayList<>();

    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be cancelled by tapping outside. The positive button opens the app's
        // settings page and the negative button only closes it.
        dialog3 = new AlertDialog.Builder(mContext)
                .setTitle("定位权限不可用")
                .setMessage("请在-应用设置-权限-中，允许本应用使用定位权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog3.dismiss();

                            }
                        }).setCancelable(false).show();
    }

    // 跳转到当前应用对应的设置页面
    private void goToAppSetting() {
        // Builds a "package:" URI for this app's details page in system settings. It uses the
        // REQUEST_PERMISSION_ALL_NEEDED request code.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                mContext.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_ALL_NEEDED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled, and only on API 23 and up. Still denied leads to
        // the settings dialog. Granted closes that dialog and starts location through getGPS,
        // whose result is not used here, so clock-in needs another tap.
        if (requestCode == REQUEST_PERMISSION_ALL_NEEDED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog3 != null && dialog3.isShowing()) {
                        dialog3.dismiss();
                    }
                    getGPS();
                }
            }
        }
    }

    private void initCourseData() {
        // Chooses the layout by course_type. "1" shows the face-to-face panel and starts the
        // clock. "2" lists the elective online courses. "3" asks the user to select courses.
        // Anything else, or a type 1 or 2 course without info, shows the enrolment prompt.
        if ("1".equals(mCourseBean.course_type) && mCourseBean.course_info != null) {
            String coordinate=mCourseBean.course_info.coordinate;
            if (!TextUtils.isEmpty(coordinate)&&coordinate.contains(",")){
                String []latlng=coordinate.split(",");
                mLongitude= DataConversionUtil.parseDouble(latlng[0]);
                mLatitude= DataConversionUtil.parseDouble(latlng[1]);
            }
            mNestedScrollView.setVisibility(View.VISIBLE);
            // Courses from 2020 on offer the public-course binding entry.
            if (Integer.parseInt(mLastYear) >= 2020){
                face_bind_course.setVisibility(View.VISIBLE);
            } else {
                face_bind_course.setVisibility(View.GONE);
            }
            mLLNet.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.GONE);

            mTvCourseName.setText(mCourseBean.course_info.course_name);
            mTvCoursePlace.setText(mCourseBean.course_info.place_name);

            mTvCourseName.setText(mCourseBean.course_info.course_name);
            mTvCCredit.setText(mCourseBean.course_info.score);
            mTvCRute.setText(mCourseBean.course_info.place_route);
            mTvCTime.setText(TimeUtils.getDateToStringTwo(mCourseBean.course_info.start_time) + " - " + TimeUtils.getDateToStringTwo(mCourseBean.course_info.end_time));
            mTvCState.setText(mCourseBean.course_info.schedule);

            // Seeds the clock from the server time, then starts the tick loop. MSG_GET_DATA_S has
            // already removed any earlier tick.
            mCurrentTime = DataConversionUtil.parseLong(mCourseBean.time);
            mHandler.sendEmptyMessage(MSG_TIMER);
        } else if ("2".equals(mCourseBean.course_type) && mCourseBean.course_info != null) {
            mNestedScrollView.setVisibility(View.GONE);
            mLLNet.setVisibility(View.VISIBLE);
            mRlEmpty.setVisibility(View.GONE);

            syncAdapterSelectedYear();
            mAdapter.update(mCourseBean.course_info.elective);
        } else if ("3".equals(mCourseBean.course_type)) {
            mLLNet.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("您还没有课程信息");
            mTvBtn.setText("去选课");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvBtn.setVisibility(View.VISIBLE);
            mImgEmpty.setVisibility(View.GONE);
        } else { // 未报名当前年度的课程
            mLLNet.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("您还未报名本年度的课程，请先报名缴费");
            mTvBtn.setText("报 名 缴 费");
            mImgEmpty.setImageResource(R.mipmap.icon_default_vip);
            mTvBtn.setVisibility(View.VISIBLE);
            mImgEmpty.setVisibility(View.VISIBLE);
        }
        // Runs after every branch. is_clock 0 hides the clock-in button and the notice. Any other
        // value shows the button, which the next tick may hide again outside the windows.
        if (mCourseBean.is_clock == 0) {
            mImgDaka.setVisibility(View.GONE);
            mTvNoStart.setVisibility(View.GONE);
        } else {
            mImgDaka.setVisibility(View.VISIBLE);
        }
    }

    private Location getGPSPermissions(boolean openGPSService) {
        // Returns a location only when the GPS provider is enabled and fine location is granted. A
        // missing permission starts an async request and returns null. GPS off returns null, and
        // with openGPSService true it also opens the location settings.
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有开启则开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            planToRequestPermissions = Arrays.asList(
                    Manifest.permission.ACCESS_FINE_LOCATION);
            notPassedPermissions = PermissionUtils.getNotPassedPermissions(mContext,
                    planToRequestPermissions);
            if (notPassedPermissions != null && notPassedPermissions.size() > 0) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        notPassedPermissions.toArray(new String[]{}),
                        REQUEST_PERMISSION_ALL_NEEDED);
            } else {
                return getGPS();
            }
        } else{
            if (openGPSService){
                Log.d("kly", "d系统检测到未开启GPS定位服务");
                Toast.makeText(mContext, "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Comes back through onActivityResult with RESULT_REQUEST_GPS. That path calls
                // this method with false, so the settings screen is not opened again in a loop.
                startActivityForResult(intent,RESULT_REQUEST_GPS);
            }
        }
        return null;
    }
    private Location getGPS() {
        // Asks the GPSUtil singleton for the current location. The result may be null.
        return GPSUtil.getInstance(mContext).showLocation();
    }

    private void syncAdapterSelectedYear() {
        // Skips the call until the adapter exists in initViewsAndEvents.
        if (mAdapter != null) {
            mAdapter.setSelectedYear(mLastYear);
        }
    }

    /**
     * Request codes. 0 is the location permission and app-settings request, 1 is the location
     * settings screen, and 2 reloads courses and news when it comes back.
     */
    private final static int REQUEST_PERMISSION_ALL_NEEDED = 0;
    private final static int RESULT_REQUEST_GPS = 1;
    private final static int RESULT_REQUEST_PUB = 2;

    /**
     * 打卡
     */
    private void daka() {
        // A longitude of 0 means no clock-in place was parsed from any coordinate.
        if (mLongitude==0){
            ToastUtil.showLong(mContext,"请先设置打卡地点");
            return;
        }
        // Reads the location again instead of reusing the one from getGPSPermissions, and warns
        // when none is available.
        Location location = GPSUtil.getInstance(mContext).showLocation();
        if (location != null) {
            double distance = GPSUtils.getDistance(mLongitude, mLatitude, location.getLongitude(), location.getLatitude());
            Log.e("-----", "---距离---" + distance);
            // Clock-in goes ahead only when GPSUtils.getDistance reports less than 2000.00 between
            // the course place and the device.
            if (distance < 2000.00) {
                mCustomDialogUtil.showDialog(mContext);
                GoogleGeographyQuery googleGeographyQuery = new GoogleGeographyQuery();
                // Looks up a place name for the position first. The check-in request is built on
                // the UI thread and sends that name, "longitude,latitude", the place id and the
                // course id.
                googleGeographyQuery.getGPSName(mContext, location.getLongitude(), location.getLatitude(), new CacheManager.SingleBeanResultObserver<String>() {
                    @Override
                    public void result(final String data) {
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> params = new HashMap<>();
                                params.put("position", data);
                                params.put("coordinate", location.getLongitude() + "," + location.getLatitude());
                                params.put("place_id", mCourseBean.course_info.place_id);
                                params.put("course_id", mCourseBean.course_info.course_id);

                                mHttpServiceBaseUtils.getDataByServiceReturnData(params, HttpUrlUtil.URL_EDIT_CKECKIN,
                                        new CacheManager.SingleBeanResultObserver() {
                                            @Override
                                            public void result(Object obj) {
                                                mHandler.sendEmptyMessage(MSG_TYPE_DAKA_S);
                                            }

                                            @Override
                                            public void error(String obj) {
                                                super.error(obj);
                                                Message msg =mHandler.obtainMessage(MSG_TYPE_DAKA_E);
                                                msg.obj=obj;
                                                mHandler.sendMessage(msg);
                                            }
                                        });
                            }
                        });
                    }
                });
            } else {
                ToastUtil.showShort(mContext, "超出打卡范围");
            }
        } else {
            ToastUtil.showShort(mContext, "请检查是否打开GPS或者是否开启定位权限");
        }
    }

    private void memberShip(boolean hasCompanyAddress, boolean needsReceiptAddress) {
        // Acts only when is_member is non-empty and not "1". A missing email or a needed receipt
        // address leads to the profile dialog, where the email is checked first. Otherwise it
        // offers to buy a membership. Example: email set, hasCompanyAddress false and
        // needsReceiptAddress true opens DeliverityAddressActivity.
        final HeNanUser user = HeNanUser.getInstance(mContext);
        if (!TextUtils.isEmpty(user.getIs_member()) && !user.getIs_member().equals("1")) {
            if (TextUtils.isEmpty(user.getEmail()) || (!hasCompanyAddress && needsReceiptAddress)) {
                new DialogFactory.TipDialogBuilder(mContext)
                        .message("请先完善个人信息")
                        .showCloseIcon(true)
                        .positiveButton("去完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (TextUtils.isEmpty(user.getEmail())) {
                                    skip("address", hasCompanyAddress, EditPersionInfoActivity.class, false);
                                } else if (!hasCompanyAddress && needsReceiptAddress) {
                                    skip(DeliverityAddressActivity.class, false);
                                }
                            }
                        })
                        .negativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .create();

            } else {
                new DialogFactory.TipDialogBuilder(mContext)
                        .message("您还没有购买会员")
                        .showCloseIcon(true)
                        .positiveButton("去购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                skip(PayingActivity.class, false);
                            }
                        })
                        .negativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .create();

            }
        }
    }

    private void applyChangeCourse() {
        // Confirmation opens course choice with type 1. Cancel and the close icon only close the
        // dialog.
        new DialogFactory.TipDialogBuilder(mContext)
                .message("您只有1次调班机会")
                .message2("确定调班???")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        skip("type", 1, ChooseCourseActivity.class, false);
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .create();
    }

    //会员信息
    private void getAdData() {
        // Loads the member profile and posts MSG_TYPE_MEMBER_S. That case works out the address
        // flags and calls memberShip(boolean, boolean).
        mCustomDialogUtil.showDialog(mContext);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_PERSONAL_INFO,
                MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        // Errors reuse the change-type error message, which dismisses the progress
                        // dialog and shows a toast.
                        Message msg =mHandler.obtainMessage(MSG_TYPE_CHANGE_TYPE_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings: checks GPS and permission again without reopening the
        // settings.
        if(requestCode==RESULT_REQUEST_GPS){
            getGPSPermissions(false);
        }
        if(requestCode==RESULT_REQUEST_PUB){
            getCourseData(mLastYear);
            getMemberNews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location listener and drops every pending message, including clock ticks,
        // so no callback reaches a destroyed fragment.
        GPSUtil.getInstance(mContext).removeLocationUpdatesListener();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void getCourseType(final String year,final boolean isFresh) {
        // isFresh true means pull-to-refresh: no dialog is shown here or in the chained
        // getCourseData.
        if(!isFresh) {
            mCustomDialogUtil.showDialog(mContext);
        }

        mHttpServiceBaseUtils.getDataByServiceReturnData(null, HttpUrlUtil.URL_GET_COURSE_TYPE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(final Object data) {
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCustomDialogUtil.dismissDialog();
                                // The result is a JSON string turned into a type map for the
                                // adapter. Only after that is the course record requested, so the
                                // rows have the type map before they arrive.
                                Map<String,String>map= JsonMapUtils.getMapByJson((String)data);
                                if(mAdapter!=null){
                                    mAdapter.setCourseType(map);
                                }
                                getCourseData(year,isFresh);
                            }
                        });
                    }

                    // Both the no-network and the other error paths post MSG_GET_DATA_E, which
                    // ends the refresh and chooses an empty state from the text.
                    @Override
                    public void errorNotNet(String obj) {
                        super.errorNotNet(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void getCourseData(String year){
        // Entry point for loads that are not pull-to-refresh. It always goes through getCourseType
        // first.
        getCourseType(year,false);
    }

    /**
     * With no year list yet, the years are fetched first and this call ends. MSG_YEARS_S then
     * picks the first year when mLastYear is empty, and starts the load again.
     */
    private void getCourseData(String year, boolean isFresh) {
        if (mYears == null || mYears.size() < 1) {  //获取学年
            getYears();
            return;
        }
        // From here the year list is known. The course record is requested with the year as
        // member_year, and MSG_GET_DATA_S or MSG_GET_DATA_E handles the reply.
        if(!isFresh) {
            mCustomDialogUtil.showDialog(mContext);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("member_year", year);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_COURSE_MEMBER_YEAR,
                CourseBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_GET_DATA_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String obj) {
                        super.errorNotNet(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });


    }

    private void memberShip() {
        // A member with a province id goes straight to yearly enrolment for the selected year.
        // Without one, the member is first asked to complete the profile in PersonInfoActivity.
        if (!TextUtils.isEmpty(HeNanUser.getInstance().getProvinceid())) {
            skip("year", mLastYear, EnrollYearActivity.class, false);
        } else {
            new DialogFactory.TipDialogBuilder(mContext)
                    .message("请先完善个人信息")
                    .showCloseIcon(true)
                    .positiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip(PersonInfoActivity.class, false);
                        }
                    })
                    .negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .create();
        }
    }

    //考试
    private void getExamData(String cid) {
        // Sends the course id, the user id and the selected year. Both result overloads post
        // MSG_GET_EXAM_S, and both error kinds post MSG_GET_EXAM_E with the error text.
        mCid = cid;
        mCustomDialogUtil.showDialog(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("cid", cid);
        params.put("uid", HeNanUser.getInstance().getU_id());
        params.put("member_year", mLastYear);
        mHttpServiceBaseUtils.getDataByServiceReturnPaperObject(params, HttpUrlUtil.URL_GET_EXAM_DETAIL,
                ExamBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_GET_EXAM_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void result(Object obj, String extra) {
                        super.result(obj, extra);
                        Message msg =mHandler.obtainMessage(MSG_GET_EXAM_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_EXAM_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String obj) {
                        super.errorNotNet(obj);
                        Message msg =mHandler.obtainMessage(MSG_GET_EXAM_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    //获取我的最新消息
    private void getMemberNews(){
        // Requests the first page with up to 100 items for the selected year, without a progress
        // dialog. Replies come back as MSG_TYPE_DATA_S or MSG_TYPE_DATA_E.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pageSize", 100);
        params.put("member_year", mLastYear);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(params, HttpUrlUtil.URL_MEMBER_YEAR_NEWS,
                InfoTotalBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void errorNotNet(String obj) {
                        super.errorNotNet(obj);
                        Message msg =mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void setDefault(int type) {
        // Clears the error mark first. Only types 1 and 3 set it again, so onResume retries after
        // "no data" or "load failed" but not after "no network".
        mIsError=false;
        mLLNet.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.GONE);
        mRlEmpty.setVisibility(View.VISIBLE);
        mTvBtn.setVisibility(View.VISIBLE);
        mImgEmpty.setVisibility(View.VISIBLE);
        if (type == 1) {  //暂无数据
            mTvEmptyTip.setText("暂无数据");
            mTvBtn.setText("重新加载");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mIsError=true;
        } else if (type == 2) {  //暂无网络
            mTvEmptyTip.setText("暂无网络");
            mTvBtn.setText("重新加载");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {   //3 加载失败
            // With the login flag gone, the button label becomes "please log in first", which
            // onClick routes to LoginActivity. Otherwise the label is "reload".
            if(SPUtil.getShareBooleanData("IS_LOGIN")) {
                mTvEmptyTip.setText("加载失败");
                mTvBtn.setText("重新加载");
            }else{
                mTvEmptyTip.setText("登录失效，请重新登录");
                mTvBtn.setText("请先登录");
            }
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
            mIsError=true;
        }

    }

    private void getYears() {
        // Fetches the year list as strings. MSG_YEARS_S stores it and continues the course load,
        // and MSG_YEARS_E chooses an empty state.
        mCustomDialogUtil.showDialog(mContext);
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_COURSE_INDEX_YEARS, String.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object obj) {
                        Message msg =mHandler.obtainMessage(MSG_YEARS_S);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String obj) {
                        super.error(obj);
                        Message msg =mHandler.obtainMessage(MSG_YEARS_E);
                        msg.obj=obj;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
