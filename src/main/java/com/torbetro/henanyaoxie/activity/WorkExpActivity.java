/*
 * Screen for adding or editing one resume entry, either a work-experience entry or a training
 * entry depending on the "type" extra. initView relabels the form for the chosen kind and
 * pre-fills it from a "data" extra, and passing such an extra switches the save mode from add to
 * edit. Two month pickers write "year-month" text into the time fields. setListener adjusts the
 * scroll area for the soft keyboard and keeps a character counter. saveData validates the form,
 * builds the matching bean and hands it to ResumeListInfoSaveUtils; its results come back as
 * messages on mHandler, which close the progress dialog and finish the screen on success.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ResumeTrainExperBean;
import com.torbetro.henanyaoxie.bean.ResumeWorkExperBean;
import com.torbetro.henanyaoxie.bean.TrainExpBean;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.KeyboardStateObserver;
import com.torbetro.henanyaoxie.utils.ResumeListInfoSaveUtils;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.TimerPickerView;

/**
 * 工作经历
 */
public class WorkExpActivity extends BaseActivity {

    /**
     * Views filled by ButterKnife.bind in initView; they must not be used before that call.
     */
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvTimeStart)
    TextView mTvTimeStart;
    @BindView(R.id.tvTimeEnd)
    TextView mTvTimeEnd;
    @BindView(R.id.tvCompanyTip)
    TextView mTvCompanyTip;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.rlTop)
    RelativeLayout mRlTop;
    @BindView(R.id.etCompany)
    EditText mEtCompany;
    @BindView(R.id.tvWorkTip)
    TextView mTvWorkTip;
    @BindView(R.id.etWork)
    EditText mEtWork;
    @BindView(R.id.etWorkDetail)
    EditText mEtWorkDetail;
    @BindView(R.id.tvNum)
    TextView mTvNum;
    @BindView(R.id.tvTimeTip)
    TextView mTvTimeTip;
    @BindView(R.id.tvContentTip)
    TextView mTvContentTip;
    /**
     * Progress dialog shown while a save is in flight and dismissed by either handler result
     * message.
     */
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Picker for the start month; its callbacks write into mTvTimeStart only.
     */
    private TimerPickerView timePickerView;
    private TimerPickerView timePickerViewEnd;
    /**
     * Tracks whether the detail field has focus, so the keyboard listener only lifts the layout
     * for that field.
     */
    private boolean mWorkEditFocus = false;
    /**
     * mNum comes from the "num" extra (default 1) and is passed unchanged to the save call.
     */
    private int mType = 0, mNum;//0公司 1培训
    /**
     * Non-null only when editing a work entry; its fields pre-fill the form.
     */
    private ResumeWorkExperBean mWorkExperBean;//更新数据bean
    /**
     * Non-null only when editing a training entry; its nested trainExperBean pre-fills the form.
     */
    private TrainExpBean mTrainExpBean;//更新数据的bean
    /**
     * Sent to the save call as the operation; it becomes "edit" once a "data" extra is found.
     */
    private String mInputType = "add";//操作方式

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_work_exp);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        // A negative top margin equal to the status bar height pulls the top bar up under the
        // status bar.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRlTop.getLayoutParams();
        lp.topMargin = -StatusBarUtil.getStatusBarHeight(this);
        mRlTop.setLayoutParams(lp);
        // Caps the detail text at 1500 characters, the same limit the counter in setListener
        // shows.
        InputFilterUtil.editNoEmojiLength(this, mEtWorkDetail, 1500);
        // Any value other than 1, including a missing extra (0), is treated as a work entry.
        mType = getIntent().getIntExtra("type", 0);
        mNum = getIntent().getIntExtra("num", 1);
        if (mType == 1) {
            mTvTitle.setText("培训经历");
            mTvTimeTip.setText("培训时间：");
            mTvCompanyTip.setText("培训名称：");
            mEtCompany.setHint("请输入培训名称");
            mTvWorkTip.setText("机构名称：");
            mEtWork.setHint("请输入机构名称");
            mTvContentTip.setText("培训内容");
            mEtWorkDetail.setHint("请详细描述培训内容");
            // The cast assumes the caller sends a TrainExpBean when type is 1; the work branch
            // expects a ResumeWorkExperBean instead.
            mTrainExpBean = (TrainExpBean) getIntent().getSerializableExtra("data");
            if (mTrainExpBean != null) {
                mInputType = "edit";
                // Stored dates are shortened to year-month for display; an empty result leaves the
                // field's existing text in place.
                String fmtTime = TimeUtils.yearMonthDayToYearMonth(mTrainExpBean.trainExperBean.train_time_start);
                if (!TextUtils.isEmpty(fmtTime))
                    mTvTimeStart.setText(fmtTime);
                fmtTime = TimeUtils.yearMonthDayToYearMonth(mTrainExpBean.trainExperBean.train_time_end);
                if (!TextUtils.isEmpty(fmtTime))
                    mTvTimeEnd.setText(fmtTime);
                // For training, the top field holds train_work_name and the second holds
                // train_company_name; saveData maps them back the same way, so a load and save
                // round trip keeps them in place.
                mEtCompany.setText(mTrainExpBean.trainExperBean.train_work_name);
                mEtWork.setText(mTrainExpBean.trainExperBean.train_company_name);
                mEtWorkDetail.setText(mTrainExpBean.trainExperBean.train_des);
            }
        } else {
            mTvTitle.setText("工作经历");
            mWorkExperBean = (ResumeWorkExperBean) getIntent().getSerializableExtra("data");
            if (mWorkExperBean != null) {
                mInputType = "edit";
                String fmtTime = TimeUtils.yearMonthDayToYearMonth(mWorkExperBean.work_time_start);
                if (!TextUtils.isEmpty(fmtTime))
                    mTvTimeStart.setText(fmtTime);
                fmtTime = TimeUtils.yearMonthDayToYearMonth(mWorkExperBean.work_time_end);
                if (!TextUtils.isEmpty(fmtTime))
                    mTvTimeEnd.setText(fmtTime);
                mEtCompany.setText(mWorkExperBean.work_company_name);
                mEtWork.setText(mWorkExperBean.work_job_name);
                mEtWorkDetail.setText(mWorkExperBean.work_des);
            }
        }
        timePickerView = new TimerPickerView(this, R.style.Dialog, "在职时间-起");
        timePickerView.setCallBack(new TimerPickerView.TimerPickerCallBack() {
            @Override
            public void selectTimer(String year, String month) {
                // Text is "year-month", for example "2019" and "03" give "2019-03", which saveData
                // later extends to a full date.
                mTvTimeStart.setText(year + "-" + month);
            }

            @Override
            public void clearTimer() {
                // Clearing restores "请选择", the text saveData treats as "no time chosen".
                mTvTimeStart.setText("请选择");
            }
        });
        timePickerViewEnd = new TimerPickerView(this, R.style.Dialog, "在职时间-止");
        timePickerViewEnd.setCallBack(new TimerPickerView.TimerPickerCallBack() {
            @Override
            public void selectTimer(String year, String month) {
                mTvTimeEnd.setText(year + "-" + month);
            }

            @Override
            public void clearTimer() {
                mTvTimeEnd.setText("请选择");
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Shows the detail field above the keyboard only while it has focus, and restores the
        // layout when the keyboard hides.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                Log.e("-----", "----软键盘弹出----" + keyboardHeight + "-----");
                if (mWorkEditFocus) {
                    // A 60dp bottom margin shrinks the scroll view. The scroll is posted so that
                    // it runs after the new layout, letting it reach the real bottom.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                    lp.bottomMargin = DensityUtil.dp2px(WorkExpActivity.this, 60);
                    mScrollView.setLayoutParams(lp);
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }

            @Override
            public void onKeyboardHide() {
                Log.e("-----", "----软键盘收起----");
                // The margin and scroll position are reset on every hide, whichever field had
                // focus.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                lp.bottomMargin = 0;
                mScrollView.setLayoutParams(lp);
                mScrollView.smoothScrollTo(0, 0);
            }
        });
        mEtWorkDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the flag in step with focus, so that leaving the field stops the keyboard
                // lift.
                mWorkEditFocus = hasFocus;
            }
        });
        mEtWorkDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole current text; for example, 42 characters show "42/1500".
                int textLength = mEtWorkDetail.getText().toString().length();
                mTvNum.setText(textLength + "/1500");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvTimeStart:
                timePickerView.show();
                break;
            case R.id.tvTimeEnd:
                timePickerViewEnd.show();
                break;
            case R.id.tvSave:
                Log.e("-----", "----有没有点击到----");
                saveData();
                break;
        }
    }

    /**
     * Checks run in order: start time, end time, time order, top field, second field, detail. The
     * first failure shows a toast and returns before any dialog or save starts.
     */
    private void saveData() {
        String timeStart = mTvTimeStart.getText().toString();
        String timeEnd = mTvTimeEnd.getText().toString();
        // "请选择" is the picker's cleared text, so a field still showing it counts as unset.
        if ("请选择".equals(timeStart)) {
            ToastUtil.showLong(this, "请输入起始时间");
            return;
        }
        if ("请选择".equals(timeEnd)) {
            ToastUtil.showLong(this, "请输入截止时间");
            return;
        }
        // compareTime returns -1 when a time cannot be used and 1 when the start is later than the
        // end. Any other value passes, so equal months are accepted.
        int result = TimeUtils.compareTime(timeStart, timeEnd);
        if (result == -1) {
            ToastUtil.showLong(this, "起始或截止时间不合法");
            return;
        } else if (result == 1) {
            ToastUtil.showLong(this, "起始时间不能大于截止时间");
            return;
        }
        String company = mEtCompany.getText().toString();
        if (TextUtils.isEmpty(company)) {
            if (mType == 1) {
                ToastUtil.showLong(this, "请输入培训名称");
            } else {
                ToastUtil.showLong(this, "请输入公司名称");
            }
            return;
        }
        String work = mEtWork.getText().toString();
        if (TextUtils.isEmpty(work)) {
            if (mType == 1) {
                ToastUtil.showLong(this, "请输入培训名称");
            } else {
                ToastUtil.showLong(this, "请输入职位名称");
            }
            return;
        }
        String workDetail = mEtWorkDetail.getText().toString();
        if (TextUtils.isEmpty(workDetail)) {
            if (mType == 1) {
                ToastUtil.showLong(this, "请输入培训名内容");
            } else {
                ToastUtil.showLong(this, "请输入工作名称");
            }
            return;
        }
        // The dialog is shown only after validation passes, so every path that opens it ends in
        // one of the handler's dismiss branches.
        mCustomDialogUtil.showDialog(this);
        // Both branches set bean and tableName, and the table name picks which resume list is
        // written.
        Object bean;
        String tableName;
        if (mType == 1) {
            tableName = "train_exper";
            ResumeTrainExperBean trainExpBean = new ResumeTrainExperBean();
            // The day is fixed to the first, for example "2019-03" becomes "2019-03-01". This is
            // the full date form that initView shortens again on load.
            trainExpBean.train_time_start = timeStart + "-" + "01";
            trainExpBean.train_time_end = timeEnd + "-" + "01";
            trainExpBean.train_company_name = work;
            trainExpBean.train_work_name = company;
            trainExpBean.train_des = workDetail;
            bean = trainExpBean;
        } else {
            tableName = "work_exper";
            ResumeWorkExperBean workExpBean = new ResumeWorkExperBean();
            workExpBean.work_time_start = timeStart + "-" + "01";
            workExpBean.work_time_end = timeEnd + "-" + "01";
            workExpBean.work_company_name = company;
            workExpBean.work_job_name = work;
            workExpBean.work_des = workDetail;
            bean = workExpBean;
        }
        // The callbacks do no UI work themselves. They post to mHandler, so the dialog and toasts
        // are handled in handleMessage.
        ResumeListInfoSaveUtils.saveResumeListInfo(this, tableName, mInputType, mNum, bean, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void errorNotNet(String exception) {
                super.errorNotNet(exception);
                // The error text travels in msg.obj and is shown as the toast.
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_TYPE_E;
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String exception) {
                super.error(exception);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_TYPE_E;
                msg.obj = exception;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * What codes shared by the save callbacks and the handler below.
     */
    private final int MSG_TYPE_S = 0, MSG_TYPE_E = 1, MSG_FINISH = 2;

    /**
     * Created when the activity is constructed, so it runs handleMessage on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(WorkExpActivity.this, "保存成功");
                    // Finishing is delayed by one second so that the success toast is seen first.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(WorkExpActivity.this, (String) msg.obj);
                    break;
                case MSG_FINISH:
                    // RESULT_OK tells the caller that an entry was saved.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages, including a delayed MSG_FINISH, so none reach the handler
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
