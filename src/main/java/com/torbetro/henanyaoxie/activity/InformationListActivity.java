/*
 * Shows the news categories as tabs over a ViewPager, with one InfoFragment per category. initView
 * sets the layout and reads the "type" extra. initData creates the title and fragment lists and
 * requests the categories. The request's callbacks post to mHandler, which fills both lists,
 * attaches the adapter and the tab layout, and selects the tab whose name equals the extra.
 * Failures close the dialog and show the server's error text.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.HnyxFragmentPaperAdapter;
import com.torbetro.henanyaoxie.bean.InfoTypeBean;
import com.torbetro.henanyaoxie.fragment.InfoFragment;
import com.torbetro.henanyaoxie.utils.FragmentUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class InformationListActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;

    /**
     * mFragments and mTitles are parallel lists where index i is the same category. Both are
     * filled only in the MSG_TYPE_TITLE_S branch.
     */
    private List<Fragment> mFragments;
    private CustomDialogUtil mCustomDialogUtil;
    private static final int MSG_TYPE_TITLE_S = 0;
    private static final int MSG_TYPE_TITLE_E = 1;
    private List<String> mTitles;
    /**
     * mType holds the category name from the "type" extra. It only chooses which tab opens first.
     */
    private String mType;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Built on the main thread, so the view and adapter work below runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_TITLE_S://标题
                    mCustomDialogUtil.dismissDialog();
                    List<InfoTypeBean> lists = (List<InfoTypeBean>) msg.obj;
                    // A null or empty list leaves the pager without an adapter and shows no
                    // message.
                    if (lists != null && lists.size() > 0) {
                        // The index stays 0 unless a name matches mType. With the names [A, B, C]
                        // and mType "B", the index becomes 1. If several names match, the last one
                        // wins.
                        int currentIndex = 0;
                        for (int i = 0; i < lists.size(); i++) {
                            InfoTypeBean b = lists.get(i);
                            mTitles.add(b.news_type_name);
                            InfoFragment f = new InfoFragment();
                            // Only the category with this exact name also gets an INFO_TYPE
                            // argument set to its name. Every category gets its id as a string in
                            // INFO_ID.
                            if ("星级会员/药店".equals(b.news_type_name)) {
                                FragmentUtil.putString(f, "INFO_ID", b.news_type_id + "","INFO_TYPE", b.news_type_name);
                            } else {
                                FragmentUtil.putString(f, "INFO_ID", b.news_type_id + "");
                            }
                            mFragments.add(f);
                            if (!TextUtils.isEmpty(mType) && mType.equals(b.news_type_name)) {
                                currentIndex = i;
                            }
                        }
                        // The adapter is created once, after the loop, from the full lists, and
                        // the tab layout gets the same titles as an array.
                        mViewPager.setAdapter(new HnyxFragmentPaperAdapter(getSupportFragmentManager(), mFragments, mTitles));
                        mTabLayout.setViewPager(mViewPager, mTitles.toArray(new String[0]));
                        // The tab selection comes after the tab layout is attached to the pager.
                        mViewPager.setCurrentItem(currentIndex);
                    }
                    break;
                case MSG_TYPE_TITLE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    // An empty error text closes the dialog without any toast.
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(InformationListActivity.this, error, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mTvTitle.setText("资讯");
        mCustomDialogUtil = new CustomDialogUtil();
    }

    @Override
    protected void initData() {
        super.initData();
        // Both lists exist before the request starts, because the success branch appends to them.
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        getTitleData();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private void getTitleData() {
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils h = new HttpServiceBaseUtils(this);
        // The request is sent with no parameters. Server errors reach the error callback, which
        // posts MSG_TYPE_TITLE_E.
        h.getDataByServiceNewReturnArray(null,
                HttpUrlUtil.URL_GET_NEW_TABTITLES, InfoTypeBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_TITLE_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errDesc) {
                        super.error(errDesc);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_TITLE_E);
                        msg.obj = errDesc;
                        mHandler.sendMessage(msg);
                    }
                });
    }

}
