/*
 * Shows the result of a finished exam from two serializable intent extras. "result" fills the
 * summary labels and the tip. "question" sets the order of the per-question right/wrong rows,
 * which are joined into one text view. The view fields are assigned by ButterKnife.bind through
 * the matching binding class, so bind must run after setContentView and before any field is read.
 * Tapping the back image finishes the screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.ExamResultBean;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;

/**
 * 考试结果页
 */
public class ExamResultActivity extends BaseActivity {

    private final static String mExamPass = "本次考试通过，继续加油";
    private final static String mExamNoPass = "很遗憾，您未能通过本次考试，\n请在复习后，继续参加考试!";
    private final static String mExamThreeNoPass = "您已3次未能通过本次考试\n请在重新学习后，继续参加考试！";

    RelativeLayout mRlTitle;
    TextView mTvTime;
    TextView mTvUseTime;
    TextView mTvExamNum;
    TextView mTvExamState;
    TextView mTvScore;
    TextView mTvCredit;
    TextView mTvTip;
    TextView mTvExamName;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        ButterKnife.bind(this);
        // Pushes the title bar down by the status bar height, because isBarTrans returns true for
        // this screen. The cast requires the title's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlTitle.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mRlTitle.setLayoutParams(params);
        ExamResultBean examResultBean = (ExamResultBean) getIntent().getSerializableExtra("result");
        mTvExamName.setText("《" + examResultBean.name + "》考试已结束");
        // Duration is shown as whole minutes with ":00" appended, e.g. 30 becomes "考试时长：30:00".
        mTvTime.setText("考试时长：" + examResultBean.duration + ":00");
        mTvUseTime.setText("我的用时：" + examResultBean.userTime);
        mTvExamNum.setText("考试次数：" + examResultBean.exam_count + "次");
        mTvExamState.setText("考试状态：" + examResultBean.is_pass);
        mTvScore.setText("本次得分：" + examResultBean.score + "分");
        mTvCredit.setText("获得学分：" + examResultBean.credit + "分");
        mTvTip.setText(examResultBean.tips);
        // The tip uses color_3C85FE only when is_pass equals "已通过". Any other value, including
        // null, takes color_F9786F.
        if ("已通过".equals(examResultBean.is_pass)) {
            mTvTip.setTextColor(getResources().getColor(R.color.color_3C85FE));
        } else {
            mTvTip.setTextColor(getResources().getColor(R.color.color_F9786F));
        }

        ExamBean examBean = (ExamBean) getIntent().getSerializableExtra("question");
        String str = "";
        // Rows follow the order of examBean.question. Each row's label comes from titles at the
        // same index, and rows past the tenth get a numbered label.
        for (int i = 0; i < examBean.question.size(); i++) {
            // An answer value of 0 marks the question wrong, and any other value marks it right.
            // The map is keyed by qid as a string, so qid 17 is looked up as "17".
            str += (i < titles.length ? titles[i] : "\n第" + (i + 1) + "题：") + (examResultBean.question_answer.get(examBean.question.get(i).qid + "") == 0 ? "错误" : "正确");
        }
        result.setText(str);
    }

    /**
     * Only the first label has no leading newline, so the joined text starts without a blank line
     * and each later row begins on its own line.
     */
    String[] titles = new String[]{
            "第一题：",
            "\n第二题：",
            "\n第三题：",
            "\n第四题：",
            "\n第五题：",
            "\n第六题：",
            "\n第七题：",
            "\n第八题：",
            "\n第九题：",
            "\n第十题：",
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    protected boolean isBarTrans() {
        return true;
    }
}
