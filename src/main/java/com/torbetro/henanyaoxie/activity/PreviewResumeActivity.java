/*
 * Read-only resume preview built from a ResumeBean in the "data" extra: the header views are
 * filled directly, and the sections below come from JobResumeAdapter over placeholder beans that
 * carry only a type. Without a bean the screen closes at once.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.JobResumeAdapter;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.JobResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览简历：只读显示传入的简历（"data"）
 */
public class PreviewResumeActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imgIcon)
    ImageView mImgIcon;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvAge)
    TextView mTvAge;
    @BindView(R.id.tvDetailInfo)
    TextView mTvDetailInfo;
    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.tvEmail)
    TextView mTvEmail;

    /**
     * Overrides onCreate rather than initView, so the base class registers the activity and runs
     * its empty hooks before the layout here is set and bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_resume);
        ButterKnife.bind(this);
        mTvTitle.setText("预览简历");
        ResumeBean resumeBean = (ResumeBean) getIntent().getSerializableExtra("data");
        if (resumeBean == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(resumeBean.user_avatar)) {
            Glide.with(this).load(resumeBean.user_avatar).into(mImgIcon);
        } else {
            mImgIcon.setImageResource(R.mipmap.icon_resume_default_avatar);
        }
        // The name comes from the logged-in user, not from the resume bean.
        mTvName.setText(HeNanUser.getInstance().getName());
        // Sex "1" picks the male icon and any other non-empty value picks the female one; the age
        // is computed from the birthday only inside this branch, so an empty sex leaves the age
        // view untouched as well.
        if (!TextUtils.isEmpty(resumeBean.sex)) {
            mTvAge.setCompoundDrawablesWithIntrinsicBounds("1".equals(resumeBean.sex) ? R.mipmap.icon_job_male : R.mipmap.icon_job_female, 0, 0, 0);
            mTvAge.setText(TimeUtils.getAgeByBirthday(resumeBean.birthday) + "岁");
        }
        // 所在地 | 工作年限
        StringBuilder builder = new StringBuilder();
        // Each province or city name is followed by a space, and the separator is added only when
        // something precedes it. Example: names 河南, 郑州 with experience 3年 give "河南 郑州  | 3年",
        // while no names give just "3年".
        for (String name : ResumeJobUtils.getProvinceCityNameNyId(this, resumeBean.now_province, resumeBean.now_city)) {
            builder.append(name).append(" ");
        }
        if (!TextUtils.isEmpty(resumeBean.job_exper)) {
            builder.append(builder.length() > 0 ? " | " : "").append(resumeBean.job_exper);
        }
        mTvDetailInfo.setText(builder.toString());
        mTvPhone.setText(resumeBean.phone);
        mTvEmail.setText(resumeBean.email);
        // 与编辑页相同的板块：求职意向、教育经历、工作经历、个人评价
        List<JobResumeBean> list = new ArrayList<>();
        for (int type : new int[]{0, 1, 2, 5}) {
            JobResumeBean bean = new JobResumeBean();
            bean.type = type;
            list.add(bean);
        }
        JobResumeAdapter adapter = new JobResumeAdapter(this, list, resumeBean);
        adapter.setType(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
