/*
 * Runs a timed exam: the paper from the "paper" extra is shown one question per page in a
 * horizontal pager, and the answers live in the adapter's select map. initView works out how many
 * seconds are allowed and builds the pager, and initData stamps the start time. onStart then
 * schedules a once-a-second Timer whose ticks are posted to mHandler to redraw the clock. A submit
 * starts from the answer sheet, the adapter buttons or a timeout, and goes through paperSubmit,
 * which posts the selections to the server. The reply comes back to mHandler as a message, which
 * adds the elapsed time and opens the result screen. Until a submit succeeds, onPause writes the
 * progress to a JSON file keyed by the paper id.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.ExamListAdapter;
import com.torbetro.henanyaoxie.adapter.ExamSheetAdapter;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.ExamResultBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.FileUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.recyclerviewpager.RecyclerViewPager;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ExamActivity extends BaseActivity {

    /**
     * Message codes for the submit reply: MSG_TYEP_GETPAPER_S carries an ExamResultBean, and
     * MSG_TYPE_GETPAPER_E carries the error text.
     */
    private static final int MSG_TYEP_GETPAPER_S = 0;
    private static final int MSG_TYPE_GETPAPER_E = 1;
    @BindView(R.id.recyclerView)
    RecyclerViewPager mRecyclerView;
    @BindView(R.id.tvExamTime)
    TextView mTvExamTime;
    private String type;
    private String mYear;
    private CustomDialogUtil mCustomDialogUtil;
    private LinearLayoutManager mLinearLayoutManager;
    private ExamBean mExamBean;
    private ExamListAdapter mAdapter;
    /**
     * Position of the first visible question, refreshed on every scroll and saved as examPos in
     * onPause so a reopened paper returns to it.
     */
    private int mIndex;
    /**
     * Both are whole seconds since the epoch: start is set in initData, end in paperSubmit, and
     * their difference becomes the "time used" on the result.
     */
    private long mStartTime, mEndTime;
    private CountTimerListner mCountTimerListner;
    private Timer mCountdownTimer;
    /**
     * Set as soon as paperSubmit begins, so onStart never reschedules the countdown after a
     * submit.
     */
    private boolean mFinished = false;
    /**
     * Seconds still allowed for the exam; -3 marks a paper without course data, and onStart starts
     * no countdown in that case.
     */
    private int mTestTime = -3;

    /**
     * Created with the activity on the main thread, so network callbacks and Timer ticks routed
     * through it touch views on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_GETPAPER_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(ExamActivity.this, error, R.mipmap.cuo, 2000L);
                    }

                    break;

                case MSG_TYEP_GETPAPER_S:
                    mCustomDialogUtil.dismissDialog();
                    ExamResultBean resultBean = (ExamResultBean) msg.obj;
                    // Elapsed seconds are split into hours, minutes and seconds; e.g. 3725 gives
                    // 1, 2, 5 and "01时02分05秒", while 125 gives "02分05秒" because the hour part is
                    // dropped when it is zero.
                    int total = (int) (mEndTime - mStartTime);
                    int hour, minute, second;
                    hour = total / 3600;
                    minute = (total % 3600) / 60;
                    second = (total % 3600) % 60;
                    if (resultBean != null) {
                        if (hour > 0) {
                            resultBean.userTime = String.format("%02d时%02d分%02d秒", hour, minute, second);
                        } else {
                            resultBean.userTime = String.format("%02d分%02d秒", minute, second);
                        }
                    }
                    // Turning saving off and deleting the file stops the onPause that follows
                    // finish() from writing a progress file for a paper that is already submitted.
                    mIsSave = false;
                    FileUtil.jsonFileDelete(mExamBean.pid);
                    HNYXApplication.mCourseRefresh = true;
                    Intent intent = new Intent(ExamActivity.this, ExamResultActivity.class);
                    intent.putExtra("result", resultBean);
                    intent.putExtra("question", mExamBean);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };
    /**
     * When true, onPause persists the paper with its answers and position; only a successful
     * submit clears it.
     */
    private boolean mIsSave = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);
        // The bean may come from a saved progress file, which is why it can already hold
        // mSelectMap, examPos and exam_time.
        mExamBean = (ExamBean) getIntent().getSerializableExtra("paper");
        type = getIntent().getStringExtra("type");
        mYear = getIntent().getStringExtra("year");
        if (mExamBean != null) {
            if (mExamBean.course != null && mExamBean.course.size() > 0) {
                int duration = DataConversionUtil.parseInteger(mExamBean.course.get(0).duration);
                // A duration that is missing or not positive falls back to 10 minutes.
                duration = duration > 0 ? duration : 10;
                mTvExamTime.setText("考试时长 :" + duration + "分钟");
                // Allowed seconds are the course minutes times 60 minus exam_time; e.g. 30 minutes
                // with exam_time 300 gives 1500.
                mTestTime = 60 * duration - mExamBean.exam_time;
            }
        }
        mCustomDialogUtil = new CustomDialogUtil();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//这里用线性显示 类似于listview
        mRecyclerView.setLayoutManager(mLinearLayoutManager);//设置recyclerview
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the page the user has reached so onPause can store it.
                mIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });
        if (mExamBean != null) {
            Log.v("devlog", "eeeeee" + mExamBean.question.size());
            // Handing over the bean's mSelectMap lets answers recorded earlier show again.
            mAdapter = new ExamListAdapter(mExamBean.question, this, mExamBean.mSelectMap);
        } else {
            mAdapter = new ExamListAdapter(null, this, null);
        }
        mRecyclerView.setAdapter(mAdapter);//设置适配器
        mAdapter.setExamListener(new ExamListAdapter.ExamListener() {
            @Override
            public void nextQuetsuon(int position) {
                mRecyclerView.scrollToPosition(position);
            }

            @Override
            public void answerQuestionFinish(boolean isFinished) {
                showSheet();
            }
        });

        // Returns to the saved question only while that index is still inside the question list.
        if (mExamBean.examPos < mExamBean.question.size()) {
            mRecyclerView.scrollToPosition(mExamBean.examPos);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                clickBack();
                break;

            case R.id.imgSheet:
                showSheet();
                break;
        }
    }

    /**
     * Opens the bottom answer sheet over the current selections; tapping a number jumps to that
     * question, and its submit button takes the same confirmation path as the adapter's.
     */
    private void showSheet() {
        BottomChoosePopUtils.chooseBootomQuestionSheetDialog(ExamActivity.this, mAdapter.getSelectMap(), mExamBean.question, new ExamSheetAdapter.ExamSheetListener() {
            @Override
            public void skip(int index) {
                mRecyclerView.scrollToPosition(index);
            }

            @Override
            public void submitPaper() {
                clickSubmit();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key asks for confirmation instead of closing the screen at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        }
        return false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Uses mAdapter, so this must run after initView has created it.
        mAdapter.setListener(new ExamListAdapter.QuestionListener() {
            @Override
            public void lastQuestion(int position) {
                mRecyclerView.scrollToPosition((position - 1));
            }

            @Override
            public void nextQuestion(int position) {
                mRecyclerView.scrollToPosition((position + 1));
            }

            @Override
            public void submitPaper(Map<String, List<Integer>> selectMap) {
                clickSubmit();
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        super.initData();
        // Whole seconds, matching the units of mTestTime and the tick arithmetic.
        mStartTime = (new Date().getTime())/1000;
        mCountdownTimer = new Timer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again after each onStop; a fresh Timer is made because a cancelled one cannot take
        // new tasks.
        if (!mFinished && mTestTime != -3) {
            if (mCountdownTimer == null) {
                mCountdownTimer = new Timer();
            }
            // Ticks start at once and then come every 1000 ms on the Timer's own thread, and the
            // view work is posted to mHandler.
            mCountdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long etime = (new Date().getTime())/1000;
                    // The remaining time is worked out from the wall clock against mStartTime, so
                    // time spent in the background still counts; e.g. 1500 allowed and 60 s gone
                    // leaves 1440.
                    int remainTime = mTestTime - (int) (etime - mStartTime);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // At zero the clock shows 00:00 and the paper is submitted;
                            // paperSubmit cancels the Timer, so no later tick submits again.
                            if (remainTime <= 0) {
                                ToastUtil.showShort(ExamActivity.this, "考试时间到");
                                updateTitle(0);
                                timeFinished();
                            } else {
                                updateTitle(remainTime);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    public void timeFinished() {
        paperSubmit();
    }

    /**
     * Formats seconds as a clock; e.g. 3725 gives "01:02:05" and 1440 gives "24:00", with hours
     * shown only when there is at least one. The same string goes to the optional listener and to
     * mTvExamTime.
     */
    private void updateTitle(int second) {
        int hour, minute, remainSecond;
        hour = second / 3600;
        minute = (second % 3600) / 60;
        remainSecond = (second % 3600) % 60;

        String timStr;
        if (hour > 0) {
            timStr = String.format("%02d:%02d:%02d", hour, minute, remainSecond);
        } else {
            timStr = String.format("%02d:%02d", minute, remainSecond);
        }
        if (mCountTimerListner != null) {
            mCountTimerListner.time(timStr);
        }
        mTvExamTime.setText(timStr);
    }

    private void clickBack() {
        // A confirmation dialog appears only when the paper has questions. Leaving still goes
        // through onPause, so the progress stays saved.
        if (mExamBean != null && mExamBean.question != null && mExamBean.question.size() >= 1) {
            new DialogFactory.TipDialogBuilder(this)
                    .message("是否退出考试").showCloseIcon(true).positiveButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).negativeButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    finish();
                }
            }).build().create();

        } else {
            finish();
        }
    }

    private void clickSubmit() {
        // The number of answered entries in the select map is compared with the number of
        // questions; any gap shows the unfinished-paper warning before submitting.
        if (mExamBean.question.size() != mAdapter.getSelectMap().size()) {
            //提示
            new DialogFactory.TipDialogBuilder(this)
                    .message("交卷提醒").message2("还要试题未做完，确定交卷").showCloseIcon(true).positiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    paperSubmit();
                }
            }).negativeButton("继续答题", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).build().create();
        } else {
            paperSubmitTip();
        }

    }

    /**
     * 交卷提示
     */
    private void paperSubmitTip() {
        new DialogFactory.TipDialogBuilder(this)
                .message("交卷提醒").message2("确认提交卷").showCloseIcon(true).positiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                paperSubmit();
            }
        }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).build().create();
    }

    /**
     * 交卷
     */
    private void paperSubmit() {
        // The finished flag is set and the Timer cancelled first, so a tick that arrives later
        // cannot start a second submit.
        mFinished = true;
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        mEndTime = (System.currentTimeMillis()/1000);
        Map<String, List<Integer>> selectMap = mAdapter.getSelectMap();
        Map<String, Object> param = new HashMap<>();
        // Reads the first course entry, so the paper must have at least one course.
        param.put("cid", mExamBean.course.get(0).course_id);
        param.put("pid", mExamBean.pid);
        // With no type, the user id goes under "uid" together with the membership year; any other
        // type sends it under "u_id" alone.
        if (TextUtils.isEmpty(type)){
            param.put("uid", HeNanUser.getInstance().getU_id());
            param.put("member_year",mYear);
        }else {
            param.put("u_id", HeNanUser.getInstance().getU_id());
        }

        // The whole question-to-choices map is sent as a single fastjson string.
        String question_detatis = JSON.toJSONString(selectMap);
        param.put("question_details", question_detatis);
        // The progress dialog stays up until mHandler gets either reply and dismisses it.
        mCustomDialogUtil.showDialog(ExamActivity.this, false);
        // Only the type "public" uses the public paper endpoint; every other case records to
        // URL_SET_RECORD.
        if (!TextUtils.isEmpty(type) && type.equals("public")){
            HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(ExamActivity.this);
            httpServiceBaseUtils.getDataByServiceReturnObject(param, HttpUrlUtil.URL_GET_PUB_SET_PAGER, ExamResultBean.class, new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object bean) {
                    // Both the success and failure callbacks hand their payload to mHandler
                    // instead of touching views here.
                    Message message = mHandler.obtainMessage(MSG_TYEP_GETPAPER_S);
                    message.obj = bean;
                    mHandler.sendMessage(message);
                }

                @Override
                public void error(String error) {
                    super.error(error);
                    Message message = mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }

                @Override
                public void errorNotNet(String error) {
                    super.errorNotNet(error);
                    Message message = mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }
            });
        }else {
            HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(ExamActivity.this);
            httpServiceBaseUtils.getDataByServiceReturnObject(param, HttpUrlUtil.URL_SET_RECORD, ExamResultBean.class, new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object bean) {
                    Message message = mHandler.obtainMessage(MSG_TYEP_GETPAPER_S);
                    message.obj = bean;
                    mHandler.sendMessage(message);
                }

                @Override
                public void error(String error) {
                    super.error(error);
                    Message message = mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }

                @Override
                public void errorNotNet(String error) {
                    super.errorNotNet(error);
                    Message message = mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                    message.obj = error;
                    mHandler.sendMessage(message);
                }
            });
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the live answers and position into the bean before it is serialised with Gson, so
        // a reopened paper resumes where it stopped.
        mExamBean.mSelectMap = mAdapter.getSelectMap();
        mExamBean.examPos = mIndex;
        if (mIsSave){
            FileUtil.saveJson(mExamBean.pid, new Gson().toJson(mExamBean));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running countdown is dropped when the screen leaves view. onStart makes a new one, and
        // because mStartTime is kept, the time spent away is still counted.
        if (!mFinished && mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer.purge();
            mCountdownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears pending submit replies and clock updates so none run against a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The listener gets the same formatted clock string on every tick.
     */
    public void setCountTimerListner(CountTimerListner listner) {
        mCountTimerListner = listner;
    }

    public interface CountTimerListner {
        void time(String time);
    }
}
