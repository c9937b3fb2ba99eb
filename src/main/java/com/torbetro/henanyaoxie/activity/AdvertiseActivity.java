/*
 * Fills a result page from a QueryCreditBean passed as the "data" extra, putting a label before
 * each field; the credit image is loaded through Glide only when the bean carries an image
 * address.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.QueryCreditBean;

/**
 * 学时查询结果：展示传入的 QueryCreditBean（"data"）
 */
public class AdvertiseActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvIdCard)
    TextView mTvIdCard;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.tvScore)
    TextView mTvScore;
    @BindView(R.id.imgCredit)
    ImageView mImgCredit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        // Binding must follow setContentView, because ButterKnife looks up the annotated views in
        // the inflated layout.
        ButterKnife.bind(this);
        mTvTitle.setText("查询结果");
        QueryCreditBean bean = (QueryCreditBean) getIntent().getSerializableExtra("data");
        // With no bean, only the title is set and the other views keep the text the layout gives
        // them.
        if (bean != null) {
            mTvName.setText("姓名：" + bean.name);
            mTvIdCard.setText("身份证号：" + bean.idcard);
            mTvYear.setText("学年：" + bean.year + "学年");
            mTvScore.setText("学时：" + bean.score);
            // 有证明图片时显示
            if (!TextUtils.isEmpty(bean.image_url)) {
                // Nothing in this class hides the image again, so it is shown only when a
                // non-empty URL arrives.
                mImgCredit.setVisibility(View.VISIBLE);
                Glide.with(this).load(bean.image_url).into(mImgCredit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        }
    }
}
