/*
 * Lets the user add a new education entry to a resume or edit an existing one, then saves it
 * through ResumeListInfoSaveUtils. When an existing entry arrives in the intent, onCreate fills
 * the graduation time, highest education, school and major fields from it and switches the save
 * mode from "add" to "edit". Tapping save checks the four inputs in order, builds a
 * ResumeEduExperBean and saves it at list position mNum. The save callbacks post messages to
 * mHandler, which hides the progress dialog, shows a toast and, on success, closes the screen with
 * RESULT_OK after one second.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ResumeEduExperBean;
import com.torbetro.henanyaoxie.bean.TrainExpBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.ResumeListInfoSaveUtils;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.TimerPickerView;

import java.util.Arrays;
import java.util.List;

import org.byteam.superadapter.OnItemClickListener;

/**
 * @功能描述:教育经历
 */
public class EducationExpActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvTime)
    TextView mTvTime;
    @BindView(R.id.tvEducation)
    TextView mTvEducation;
    @BindView(R.id.etSchool)
    EditText mEtSchool;
    @BindView(R.id.etSpecialty)
    EditText mEtSpecialty;
    private CustomDialogUtil mCustomDialogUtil;//进度条
    /**
     * Zero-based index into mEdus of the chosen highest education; -1 means nothing is chosen yet,
     * and saveData rejects that value.
     */
    private int mSelectEdus = -1;
    private List<String> mEdus;
    /**
     * 编辑操作传递过来的数据
     */
    private TrainExpBean mTrainExpBean;
    private TimerPickerView mTimePickerView;//时间选择器
    private int mNum;//列表顺序
    private String mInputType = "add";//录入方式:编辑,增加，默认增加

    private final int MSG_TYPE_S = 0;//保存成功
    private final int MSG_TYPE_E = 1;//保存失败
    private final int MSG_FINISH = 2;//延时退出

    /**
     * Save callbacks only post messages here, so the dialog, toast and finish calls all run on the
     * thread whose looper this Handler was created with.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(EducationExpActivity.this, "保存成功");
                    // The one-second delay keeps the activity open long enough for the success
                    // toast to be seen before MSG_FINISH closes it.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showLong(EducationExpActivity.this, errorMsg);
                    break;
                case MSG_FINISH:
                    // RESULT_OK tells the calling screen that the list changed and should be
                    // reloaded.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_exp);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("教育经历");
        mTrainExpBean = (TrainExpBean) getIntent().getSerializableExtra("data");
        // Position of this entry in the resume list, passed on to the save call; it is 1 when the
        // intent has no "num" extra.
        mNum = getIntent().getIntExtra("num", 1);

        mEdus = Arrays.asList(getResources().getStringArray(R.array.job_edu_array));

        if (mTrainExpBean != null) {//原有数据
            //毕业时间
            String time = TimeUtils.yearMonthDayToYearMonth(mTrainExpBean.eduExperBean.teach_time_end);
            if (!TextUtils.isEmpty(time)) {
                mTvTime.setText(time);
            }

            //最高学历
            mSelectEdus = DataConversionUtil.parseCourseInteger(mTrainExpBean.eduExperBean.teach_work_record) - 1;
            String edu = ResumeJobUtils.getJobEduById(this, mTrainExpBean.eduExperBean.teach_work_record);
            if (!TextUtils.isEmpty(edu)) {
                mTvEducation.setText(edu);
            }
            mEtSchool.setText(mTrainExpBean.eduExperBean.teach_school);
            mEtSpecialty.setText(mTrainExpBean.eduExperBean.teach_major);
            // Makes the save call update the entry at mNum instead of adding a new one.
            mInputType = "edit";
        }

        mTimePickerView = new TimerPickerView(this, R.style.Dialog, "毕业时间");
        mTimePickerView.setCallBack(new TimerPickerView.TimerPickerCallBack() {
            @Override
            public void selectTimer(String start, String end) {
                // The label is set to start + "-" + end, and saveData later appends "-01" to this
                // text.
                mTvTime.setText(start + "-" + end);
            }

            @Override
            public void clearTimer() {
                mTvTime.setText("请选择");
            }
        });
    }

    @OnClick({
            R.id.imgBack, R.id.llTime, R.id.llEducation, R.id.tvSave})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llTime:
                mTimePickerView.show();
                break;
            case R.id.llEducation:
                BottomChoosePopUtils.chooseBootomType2Dialog(this, mEdus, mTvEducation, "最高学历", new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int viewType, int position) {
                        mSelectEdus = position;
                    }
                });
                break;
            case R.id.tvSave:
                saveData();
                break;

        }
    }

    private void saveData() {
        //毕业时间
        String time = mTvTime.getText().toString();
        // "请选择" is the same placeholder that clearTimer writes, so a cleared picker counts as no
        // graduation time.
        if ("请选择".equals(time)) {
            ToastUtil.showLong(EducationExpActivity.this, "请选择毕业时间");
            return;
        }
        //最高学历
        if (mSelectEdus < 0) {
            ToastUtil.showLong(EducationExpActivity.this, "请选择最高学历");
            return;
        }

        //学校名称
        String school = mEtSchool.getText().toString();
        if (TextUtils.isEmpty(school)) {
            ToastUtil.showLong(EducationExpActivity.this, "请选择学校名称");
            return;
        }

        //专业名称
        String major = mEtSpecialty.getText().toString();
        if (TextUtils.isEmpty(major)) {
            ToastUtil.showLong(EducationExpActivity.this, "请输入专业名称");
            return;
        }

        mCustomDialogUtil.showDialog(this);
        ResumeEduExperBean resumeEducationExperience = new ResumeEduExperBean();
        // Adds a day to the label text, so a label of 2020-06 is stored as 2020-06-01.
        resumeEducationExperience.teach_time_end = time + "-01";
        resumeEducationExperience.teach_school = school;
        // Converts the zero-based picker index to the one-based code, so position 0 is stored as
        // "1".
        resumeEducationExperience.teach_work_record = "" + (mSelectEdus + 1);
        resumeEducationExperience.teach_major = major;
        // "education_exper" selects which resume list is written, and mInputType with mNum decide
        // whether an entry is added or the entry at that position is replaced.
        ResumeListInfoSaveUtils.saveResumeListInfo(this, "education_exper", mInputType, mNum, resumeEducationExperience, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void errorNotNet(String string) {
                super.errorNotNet(string);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = string;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages, including a delayed MSG_FINISH, so none of them run after
            // the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
