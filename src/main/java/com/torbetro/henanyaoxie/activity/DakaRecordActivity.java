/*
 * Shows check-in records passed in as a string in the "record" extra. initView parses that string
 * with JsonMapUtils.getMapSecond into a two-level map of CheckInBean values and gives the map to
 * DakaListAdapter for the RecyclerView. When the extra is empty, or parsing yields null or no
 * entries, the empty-state layout is shown and the list is hidden. Only the back button is handled
 * on click.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.DakaListAdapter;
import com.torbetro.henanyaoxie.bean.CheckInBean;
import com.torbetro.henanyaoxie.utils.JsonMapUtils;

import java.util.Map;

public class DakaRecordActivity extends BaseActivity {
    @BindView(R.id.ll_default_empty) LinearLayout mLlDefaultEmpty;
    @BindView(R.id.img_default_empty) ImageView mImgDefaultEmpty;
    @BindView(R.id.tv_default_empty) TextView mTvDefaultEmpty;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
    private DakaListAdapter mAdapter;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_daka_record);
        ButterKnife.bind(this);
        mTvTitle.setText("打卡记录");
        // The empty-state image and text are set up in every case, before it is known whether any
        // records exist.
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_record);
        mTvDefaultEmpty.setText("暂无打卡记录");
        String record = getIntent().getStringExtra("record");
        if (TextUtils.isEmpty(record)) {
            mLlDefaultEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            // The outer and inner maps go to DakaListAdapter as they are; this class reads
            // neither.
            Map<String, Map<String, CheckInBean>> maps = JsonMapUtils.getMapSecond(record);
            // A null result and an empty map take the same empty-state path as a missing extra.
            if (maps==null || maps.size()<1) {
                mLlDefaultEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new DakaListAdapter(maps, this);
                mRecyclerView.setAdapter(mAdapter);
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
