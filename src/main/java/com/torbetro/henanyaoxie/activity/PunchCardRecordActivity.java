/*
 * Loads the user's check-in records once on create and shows them in a list, or an empty-state
 * panel when there are none or the request fails. getListData asks for the raw response string,
 * parses it into a map of maps stored in mRecordMap, and signals mHandler, which flattens every
 * inner map's values into one list for the adapter. setDefaultEmpty switches between the list and
 * the empty panel, and its retry button calls getListData again.
 */
package com.torbetro.henanyaoxie.activity;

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
import com.torbetro.henanyaoxie.adapter.PunchCardRecordAdapter;
import com.torbetro.henanyaoxie.bean.CheckInBean;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.JsonMapUtils;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PunchCardRecordActivity extends BaseActivity {

    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    private PunchCardRecordAdapter mAdapter;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Outer keys group records, and each inner map holds the CheckInBean entries of that group;
     * only the inner values reach the adapter.
     */
    private Map<String,Map<String,CheckInBean>> mRecordMap;

    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    // A null or empty map shows the "no records" panel without a retry button
                    // instead of the list.
                    if (mRecordMap!=null&&mRecordMap.size()>0){
                        setDefaultEmpty(0);
                        List<CheckInBean> checkInBeans = new ArrayList<>();
                        // Records are flattened in the iteration order of the parsed map's key
                        // set, then the values of each inner map in their own order.
                        for (String key:mRecordMap.keySet()){
                            Collection<CheckInBean> values = mRecordMap.get(key).values();
                            checkInBeans.addAll(values);
                        }
                        mAdapter.replaceAll(checkInBeans);
                    }else {
                        setDefaultEmpty(1);
                    }
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showLong(PunchCardRecordActivity.this, errorMsg);
                    // The error text picks the panel: network failure gives state 2 and service
                    // failure state 3, both with a retry button, and any other text gives the
                    // plain empty state 1.
                    if ("网络连接失败，请检查网络".equals(errorMsg)) {
                        setDefaultEmpty(2);
                    } else if ("访问服务失败，请稍后重试".equals(errorMsg)) {
                        setDefaultEmpty(3);
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card_record);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("打卡记录");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this,10)));
        // The adapter starts with no data; replaceAll fills it once the records arrive.
        mAdapter = new PunchCardRecordAdapter(this,null);
        mRecyclerView.setAdapter(mAdapter);
        getListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEmptyButton:
                getListData();
                break;
        }
    }

    private void getListData() {
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // No request parameters are sent; the raw string result is parsed here, on the callback,
        // before the handler is signalled.
        httpServiceBaseUtils.getDataByServiceReturnData(null,HttpUrlUtil.URL_GET_USER_CHECKIN, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object dataBean) {
                String str = (String) dataBean;
                mRecordMap = JsonMapUtils.getMapSecond(str);
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message msg1 = mHandler.obtainMessage(MSG_TYPE_E);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message msg1 = mHandler.obtainMessage(MSG_TYPE_E);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }
        });
    }

    /**
     * 0 shows the list, 1 the empty panel without retry, 2 the no-network panel, and any other
     * value, such as 3, the load-failed panel; states 2 and up show the retry button.
     */
    private void setDefaultEmpty(int type) {
        if (type == 0) { // 有数据
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLEmpty.setVisibility(View.GONE);
        } else if (type == 1) {//空数据
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无打卡记录");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if (type == 2) {//无网络
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {//加载失败
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler){
            // Drops any pending result messages so the handler does not touch views after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
