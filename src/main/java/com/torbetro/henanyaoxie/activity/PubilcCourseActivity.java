/*
 * Shows the signed-in user's public courses in a paged, pull-to-refresh list together with bind,
 * untested and unbound counts and the hours studied. getPublicCourse sends the page request, its
 * callback posts MSG_S or MSG_E to mHandler, and the handler fills the header views and the shared
 * adapterDatas list. mPage and mDataType hold the paging state: refresh and onResume reset to page
 * 1, while load more asks for the page after the last one that returned rows. Tapping a course
 * opens a text or video study screen, and the exam button fetches a paper through getExamData
 * before opening ExamActivity.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.TextView;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.PublicCourseAdapter;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.PublicCourseBean;
import com.torbetro.henanyaoxie.bean.PublicCourseTotalBean;
import com.torbetro.henanyaoxie.dialog.ChooseYearDailog;
import com.torbetro.henanyaoxie.dialog.CourseStudyFinshDialog;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PubilcCourseActivity extends BaseActivity {
    private List<PublicCourseBean> dataBeans;
    private SmartRefreshLayout mRefreshLayout;
    private int mDataType;// 0默认，1下拉刷新，2加载更多

    /**
     * Backing list owned by this activity and handed to PublicCourseAdapter in onCreate; it is
     * cleared and appended in place, so notifyDataSetChanged must follow each change.
     */
    private List<PublicCourseBean> adapterDatas;
    private PublicCourseAdapter adapter;
    private RecyclerView recyclerViewNet;
    private static final int MSG_S = 28;
    private static final int MSG_E = 29;
    private TextView mTvStudyScore;
    private TextView mTvScoreInfo;

    /**
     * Network callbacks only post messages here, and all view updates happen in handleMessage on
     * the thread that created the handler, the one building the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_S:
                    // Closes whichever refresh or load-more animation started this request;
                    // mDataType 0 started none.
                    if (mDataType == 1) {
                        mRefreshLayout.finishRefresh();
                    } else if (mDataType == 2) {
                        mRefreshLayout.finishLoadMore();
                    }
                    mCustomDialogUtil.dismissDialog();
                    PublicCourseTotalBean publicCourseTotalBean = (PublicCourseTotalBean) msg.obj;
                    if (publicCourseTotalBean != null) {
                        // Header counts are refreshed from every page, not only the first.
                        bind_num.setText(publicCourseTotalBean.bind_cnt);
                        unpass.setText(publicCourseTotalBean.untest_cnt);
                        unbind.setText(publicCourseTotalBean.unbind_cnt);
                        mTvStudyScore.setText(publicCourseTotalBean.test_class_hour);
                        mTvScoreInfo.setText(Html.fromHtml("已学习：<font color=\'#FF0000\'>" + publicCourseTotalBean.test_class_hour + "</font>学时（每年公需课学习<font color=\'#FF0000\'>30</font>学时即可）"));
                        // The study-finished dialog is shown each time a response arrives with
                        // all_bind equal to 1, including load-more pages.
                        showStudyFinshDialog(publicCourseTotalBean.all_bind == 1);
                        final List<PublicCourseBean> list = publicCourseTotalBean.list;
                        if (list != null && list.size() > 0) {
                            // Page 1 or lower replaces the list; later pages append. If the server
                            // answers page 2 with 20 rows, they are added after page 1 and mPage
                            // becomes 3 for the next load more.
                            if (publicCourseTotalBean.page <= 1) {
                                adapterDatas.clear();
                            }
                            adapterDatas.addAll(list);
                            adapter.notifyDataSetChanged();
                            // mPage advances only when rows came back, so an empty later page
                            // leaves it unchanged and a repeat load more asks for the same page
                            // again.
                            mPage = publicCourseTotalBean.page + 1;
                        } else {
                            if (publicCourseTotalBean.page <= 1) {
                                adapterDatas.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A null body empties the list, the same result as an empty first page.
                        adapterDatas.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Only a first-page response can raise the bind prompt, so load more never
                    // shows it again.
                    if (publicCourseTotalBean != null && publicCourseTotalBean.page == 1) {
                        // The hour text is parsed to a number and 30 or more triggers the prompt,
                        // the same limit the red text in the score line shows.
                        if (DataConversionUtil.parseCourseInteger(publicCourseTotalBean.test_class_hour) >= 30) {
                            new AlertDialog.Builder(PubilcCourseActivity.this)
                                    .setTitle("提示")
                                    .setMessage("你已学够30学时，请绑定学年")
                                    .setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The year dialog is seeded with test_bind_year from
                                            // the first-page response captured above.
                                            ChooseYearDailog chooseYearDailog = new ChooseYearDailog(PubilcCourseActivity.this, publicCourseTotalBean.test_bind_year, new ChooseYearDailog.OnChooseYearListener() {
                                                @Override
                                                public void bindSuccess() {
                                                    // After a successful bind the list is reloaded from
                                                    // page 1 one second later, with mDataType 0 so the
                                                    // loading dialog is shown again.
                                                    HNYXApplication.postDelay(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mPage = 1;
                                                            mDataType = 0;
                                                            getPublicCourse();
                                                        }
                                                    }, 1000);
                                                }
                                            });
                                            chooseYearDailog.show();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                    break;
                case MSG_E:
                    if (mDataType == 1) {
                        mRefreshLayout.finishRefresh();
                    } else if (mDataType == 2) {
                        mRefreshLayout.finishLoadMore();
                    }
                    mCustomDialogUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    // The network-failure text from the HTTP layer is swapped for a "no network,
                    // try again" toast; every other error text is shown as it arrives.
                    if ("网络连接失败，请检查网络".equals(msg1)) {
                        ToastUtil.showLong(PubilcCourseActivity.this, "暂无网络，请重新尝试");
                    } else {
                        ToastUtil.showLong(PubilcCourseActivity.this, msg1);
                    }
                    break;
                case MSG_GET_EXAM_S:
                    mCustomDialogUtil.dismissDialog();
                    ExamBean examBean = (ExamBean) msg.obj;
                    // A null paper and a paper without questions both end in the same "no paper"
                    // toast, so ExamActivity is only opened with at least one question.
                    if (examBean != null) {
                        if (examBean.question != null && examBean.question.size() > 0) {
                            String[] keys = {"paper", "type"};
                            Serializable[] values = {examBean, "public"};
                            skip(keys, values, ExamActivity.class, false);
                        } else {
                            ToastUtil.showLong(PubilcCourseActivity.this, "暂无试卷");
                        }
                    } else {
                        ToastUtil.showLong(PubilcCourseActivity.this, "暂无试卷");
                    }

                    break;
                case MSG_GET_EXAM_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg2 = (String) msg.obj;

                    ToastUtil.showLong(PubilcCourseActivity.this, errorMsg2);
                    break;

            }
        }
    };

    private static final int MSG_GET_EXAM_S = 22;
    private static final int MSG_GET_EXAM_E = 23;

    /**
     * Shows the study-finished dialog only when its argument is true; a false value does nothing.
     */
    private void showStudyFinshDialog(boolean isStudyFinsh) {
        if (isStudyFinsh) {
            CourseStudyFinshDialog finshDialog = new CourseStudyFinshDialog(this);
            finshDialog.show();
        }
    }

    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private TextView bind_num, unpass, unbind;
    /**
     * Next page to request; starts at 1 and is reset to 1 by refresh, onResume and a successful
     * bind.
     */
    private int mPage = 1;
    private int bindNum;
    private int unBindNum;
    private int testNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubilc_course);
        adapterDatas = new ArrayList<>();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        mCustomDialogUtil = new CustomDialogUtil();

        bind_num = (TextView) findViewById(R.id.bind_num);
        unpass = (TextView) findViewById(R.id.unpass);
        unbind = (TextView) findViewById(R.id.unbind);
        mTvScoreInfo = (TextView) findViewById(R.id.tvScoreInfo);
        mTvStudyScore = (TextView) findViewById(R.id.tvStudyScore);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull to refresh restarts at page 1 and sets mDataType 1, so the reply calls
        // finishRefresh and replaces the list.
        mRefreshLayout
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mPage = 1;
                        mDataType = 1;
                        getPublicCourse();

                    }
                });
        // 加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more keeps the current mPage, which the last non-empty reply already
                // advanced.
                mDataType = 2;
                getPublicCourse();

            }
        });
        recyclerViewNet = (RecyclerView) findViewById(R.id.recyclerViewNet);
        //使用线性布局
        final LinearLayoutManager layoutManager = new LinearLayoutManager(PubilcCourseActivity.this);
        recyclerViewNet.setLayoutManager(layoutManager);
        adapter = new PublicCourseAdapter(PubilcCourseActivity.this, "all",adapterDatas);
        recyclerViewNet.setAdapter(adapter);

        adapter.setListener(new PublicCourseAdapter.CourseClickListener() {
            @Override
            public void clickStudy(PublicCourseBean item, boolean isRepeatStudy) {
                // Type 1 courses open PubTextCourseActivity with their length extras; any other
                // type opens NetCoursePlayActivity as a public course, passing the repeat flag and
                // lesson id.
                if (item.getType() == 1) {//图文直播
                    Intent it = new Intent(PubilcCourseActivity.this, PubTextCourseActivity.class);
                    it.putExtra("id", item.getCourse_id());
                    it.putExtra("name", item.getName());
                    it.putExtra("course_length", item.getCourse_length());
                    it.putExtra("word_length", item.getWord_length());
                    startActivity(it);
                } else {
                    Intent it = new Intent(PubilcCourseActivity.this, NetCoursePlayActivity.class);
                    it.putExtra("course_type", "public");
                    it.putExtra("id", item.getCourse_id());
                    it.putExtra("repeat", isRepeatStudy);
                    it.putExtra("name", item.getName());
                    it.putExtra("lesson_id", item.getLesson_id());
                    startActivity(it);
                }
            }

            @Override
            public void clickExam(PublicCourseBean item) {
                getExamData(item.getCourse_id());
            }
        });

    }

    @Override
    protected void onResume() {
        // Every resume, including the first after onCreate, clears the list and reloads page 1, so
        // progress changed in a study or exam screen shows up on return.
        adapterDatas.clear();
        adapter.notifyDataSetChanged();
        bindNum = 0;
        unBindNum = 0;
        testNum = 0;
        mDataType = 0;
        mPage = 1;
        getPublicCourse();
        super.onResume();
    }

    /**
     * Requests page mPage with 20 rows per page and hands the result to mHandler; only the default
     * mode shows the blocking loading dialog, since refresh and load more have their own
     * indicators.
     */
    private void getPublicCourse() {
        if (mDataType == 0) {
            mCustomDialogUtil.showDialog(this);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", mPage);
        params.put("pageSize", "20");
        String url = HttpUrlUtil.URL_MY_PUBLIC_COURSE;
        mHttpServiceBaseUtils.getDataByServiceReturnObject(params, url, PublicCourseTotalBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object dataBean) {
                Message msg1 = mHandler.obtainMessage(MSG_S);
                msg1.obj = dataBean;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message msg1 = mHandler.obtainMessage(MSG_E);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }

        });
    }

    /**
     * Fetches the exam paper for one course and the current user, always under the loading dialog.
     */
    private void getExamData(String id) {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("course_id", id);
        params.put("u_id", HeNanUser.getInstance().getU_id());

        String url = HttpUrlUtil.URL_GET_PUB_EXAM;
        // Both result overloads post MSG_GET_EXAM_S, and both error and errorNotNet post
        // MSG_GET_EXAM_E, so the handler sees one outcome per path.
        mHttpServiceBaseUtils.getDataByServiceReturnPaperObject(params, url, ExamBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object dataBean) {
                Message msg1 = mHandler.obtainMessage(MSG_GET_EXAM_S);
                msg1.obj = dataBean;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void result(Object dataBean, String message) {
                super.result(dataBean, message);
                Message msg1 = mHandler.obtainMessage(MSG_GET_EXAM_S);
                msg1.obj = dataBean;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message msg1 = mHandler.obtainMessage(MSG_GET_EXAM_E);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message msg1 = mHandler.obtainMessage(MSG_GET_EXAM_E);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }

}
