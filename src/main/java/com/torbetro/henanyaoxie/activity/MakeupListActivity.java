/*
 * Shows the user's make-up study records in a list and lets them apply for a new one. getAdData
 * fetches the list from URL_MAKEUP_LIST with the progress dialog shown. Its callbacks post to
 * mHandler, which either fills the adapter or switches to an empty-state panel. The panel's retry
 * button and a RESULT_OK return from ApplyMakeupActivity both call getAdData again, so the list
 * reloads after a new application.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.MakeupListAdapter;
import com.torbetro.henanyaoxie.bean.MakeupInfoBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.List;

/**
 * 补学列表
 */

public class MakeupListActivity extends BaseActivity {
    private static final int MSG_TYPE_DATA_S = 0, MSG_TYPE_DATA_E = 1;
    /**
     * Request code matched in onActivityResult to reload after an application.
     */
    private static final int REQUEST_CODE_APPLY = 1;//申请补学
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;//空状态图
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;//状态提示
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;//点击刷新
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;//没有数据时显示的视图
    //顶部
    @BindView(R.id.tvTitle)
    TextView mTvTitle;//标题
    @BindView(R.id.tvTwoEdit)
    TextView mTvTwoEdit;

    private MakeupListAdapter mAdapter;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * Handler built on the main thread with the activity; the list and empty views change only
     * here after loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    // The result is cast to a list of MakeupBean, the element class requested in
                    // getAdData.
                    List<MakeupInfoBean.MakeupBean> data = (List<MakeupInfoBean.MakeupBean>) msg.obj;
                    // A non-empty list brings the list view back if an earlier load hid it. A null
                    // or empty list shows the "no data" panel without a retry button.
                    if (data != null && data.size() > 0) {
                        if (mRecyclerView.getVisibility() == View.GONE) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLLEmpty.setVisibility(View.GONE);
                        }
                        mAdapter.replaceData(data);
                    } else {
                        setDefaultEmpty(0);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg_err_data = (String) msg.obj;
                    ToastUtil.showToast(MakeupListActivity.this, msg_err_data, R.mipmap.cuo, 2000);
                    // The panel is picked by exact text: the network-failure message gives type 1,
                    // the service-failure message type 2, and any other text type 0.
                    if ("网络连接失败，请检查网络".equals(msg_err_data)) {
                        setDefaultEmpty(1);
                    } else if ("访问服务失败，请稍后重试".equals(msg_err_data)) {
                        setDefaultEmpty(2);
                    } else {
                        setDefaultEmpty(0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeup_list);
        ButterKnife.bind(this);
        mTvTitle.setText("我的补学");
        mTvTwoEdit.setText("申请补学");
        mTvTwoEdit.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // The adapter starts with no data; replaceData supplies the rows after each successful
        // load.
        mAdapter = new MakeupListAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);
        getAdData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvTwoEdit:
                skipForResult(ApplyMakeupActivity.class, REQUEST_CODE_APPLY);
                break;
            case R.id.tvEmptyButton:
                getAdData();
                break;
        }
    }

    private void getAdData() {
        mCustomDialogUtil.showDialog(this);
        // Sends no request parameters and asks for a list of MakeupBean; both outcomes are posted
        // to mHandler.
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_MAKEUP_LIST,
                MakeupInfoBean.MakeupBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object object) {
                        Message msg_s = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        msg_s.obj = object;
                        mHandler.sendMessage(msg_s);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message msg_err = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg_err.obj = msg;
                        mHandler.sendMessage(msg_err);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code with RESULT_OK, so a cancelled application leaves the
        // list as it was.
        if (requestCode == REQUEST_CODE_APPLY && resultCode == RESULT_OK) {
            getAdData();
        }

    }

    /**
     * Hides the list and shows the empty panel. Type 0 means no data and hides the retry button.
     * Type 1 means no network, and every other value is treated as a load failure; both of these
     * show the retry button.
     */
    private void setDefaultEmpty(int type) {
        mRecyclerView.setVisibility(View.GONE);
        mLLEmpty.setVisibility(View.VISIBLE);
        if (type == 0) {//没有数据
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无数据");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if (type == 1) {//没有网络
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {//加载失败
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }
    }
}
