/*
 * Shows the outcome of one exam from the ExamResultBean passed as the "result" extra. It fills
 * labelled text views with the name, tips, duration, time used, attempt count, pass state, score
 * and credit, and the back icon closes the screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ExamResultBean;

public class ExamFinishActivity extends BaseActivity {

    TextView mTvTitle;
    TextView mTvExamName;
    TextView mTvTip;
    TextView mTvTTime;
    TextView mTvUTime;
    TextView mTvENum;
    TextView mTvState;
    TextView mTvScore;
    TextView mTvCredit;

    private ExamResultBean mResultBean;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_exam_finish);
        // The view fields get their views through ExamFinishActivity_ViewBinding, so they must not
        // be read before this call.
        ButterKnife.bind(this);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("考试结果");
        mResultBean = (ExamResultBean) getIntent().getSerializableExtra("result");
        // Without a result extra the views keep their layout defaults.
        if (mResultBean != null) {
            mTvExamName.setText("《" + mResultBean.name + "》 结束");
            mTvTip.setText(mResultBean.tips);
            mTvTTime.setText("考试时长: " +mResultBean.duration+"分钟");
            mTvUTime.setText("用时: " + mResultBean.userTime);
            mTvENum.setText("考试次数: " +mResultBean.exam_count);
            mTvState.setText("考试情况: " + mResultBean.is_pass);
            mTvScore.setText("分数: "+mResultBean.score);
            mTvCredit.setText("获得分数: "+mResultBean.credit);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
