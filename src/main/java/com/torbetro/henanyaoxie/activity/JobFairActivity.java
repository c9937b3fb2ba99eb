/*
 * Shows a paged list of job fairs for the province passed in the intent, loaded from the server
 * one page at a time. getData sends the current page and province, and its callbacks only forward
 * the outcome to mHandler. mHandler either fills the adapter or switches to one of the empty or
 * error layouts through setDefault. mPage is the state they share: pull-to-refresh resets it to 1
 * so the next result replaces the list, load-more keeps it so the result is appended, and each
 * non-empty result advances it. Tapping a row opens JobFairDetailActivity with that item's id.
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
import com.torbetro.henanyaoxie.adapter.JobFairAdapter;
import com.torbetro.henanyaoxie.bean.JobFairBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RefreshHandler;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

public class JobFairActivity extends BaseActivity implements RefreshHandler.OnActionListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.swipe_refresh_layout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout mLLEmpty;
    @BindView(R.id.img_empty)
    ImageView mImgEmpty;
    @BindView(R.id.tv_empty_tip)
    TextView mTvEmptyTip;
    @BindView(R.id.tv_empty_button)
    TextView mTvEmptyButton;

    private JobFairAdapter mAdapter;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Page to request next. It starts at 1 and only advances after a non-empty page arrives, so a
     * failed or empty load asks for the same page again. Example: after pages 1 and 2 load it is
     * 3, and onRefresh sets it back to 1.
     */
    private int mPage=1;
    private String mProvinceid;// 省份ID
    private static final int MSG_TYPE_S = 0;
    private static final int MSG_TYPE_E = 1;

    /**
     * Built on the main thread, so handleMessage runs there and every view update happens on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    List<JobFairBean> list = (List<JobFairBean>) msg.obj;
                    // A null or empty result on the first page shows the no-data layout. On later
                    // pages it means there are no more items, so the list is left as it is.
                    if (list != null && list.size() > 0) {
                        setDefault(0);
                        // Past page 1 the result is appended to what is shown. On page 1, from the
                        // first load or a refresh, it replaces the whole list.
                        if (mPage>1) {
                            mAdapter.addAll(list);
                        } else {
                            mAdapter.replaceAll(list);
                        }
                        // Advanced only here, so the next load-more asks for the following page.
                        mPage++;
                    } else {
                        if (mPage <= 1) {
                            setDefault(1);
                        }
                    }
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    ToastUtil.showLong(JobFairActivity.this, errMsg);
                    // The error kind is picked by comparing the exact message text, so these
                    // strings must match what the HTTP layer reports; any other text shows the "no
                    // data" layout. Past page 1 the items already shown stay visible.
                    if (mPage > 1) {
                        break;
                    } else if ("网络连接失败，请检查网络".equals(errMsg)) {
                        setDefault(2);
                    } else if ("访问服务失败，请稍后重试".equals(errMsg)) {
                        setDefault(3);
                    }
                    else {
                        setDefault(1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_fair);
        ButterKnife.bind(this);

        // Put into the request params unchanged, even when the extra is absent and this is null.
        mProvinceid=getIntent().getStringExtra("provinceid");
        mCustomDialogUtil = new CustomDialogUtil();

        mTvTitle.setText("招聘会");

        // Registers this activity as the listener, so the swipe layout's gestures reach onRefresh
        // and onLoadMore below.
        RefreshHandler handler = new RefreshHandler(mRefreshLayout);
        handler.setOnActionListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<JobFairBean> listData = new ArrayList<>();
        // The adapter starts with no items; the first page fills it through replaceAll.
        mAdapter=new JobFairAdapter(this,null);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                JobFairBean jobFairBean=mAdapter.getItem(position);
                // Sent under the "id" key, which JobFairDetailActivity reads to request the
                // detail.
                skip("id",jobFairBean.id,JobFairDetailActivity.class,false);
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // The reload button is only visible on the error layouts (setDefault 2 and 3). It
            // requests the current mPage again.
            case R.id.tv_empty_button:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // Shown for every request; both handler branches dismiss it.
        mCustomDialogUtil.showDialog(JobFairActivity.this);

        Map<String, Object> params = new HashMap<>();
        params.put("page", mPage);
        params.put("provinceid", mProvinceid);

        HttpServiceBaseUtils httpService = new HttpServiceBaseUtils(JobFairActivity.this);

        String url = HttpUrlUtil.URL_GET_COMPANY_JOB_LIST;
        httpService.getDataByServiceNewReturnArray(params, url, JobFairBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message successMsg = mHandler.obtainMessage(MSG_TYPE_S);
                successMsg.obj = data;
                mHandler.sendMessage(successMsg);
            }

            @Override
            public void error(String error) {
                // Both failure callbacks post the same message kind; only the text tells the
                // handler which layout to show.
                super.error(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops messages still queued so they are not handled after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRefresh() {
        // Stops the pull spinner at once; the dialog from getData shows progress instead.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Reset before the request, so the result replaces the list rather than being appended.
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // mPage is not reset here, so the next page is requested and appended.
        mRefreshLayout.setLoadMore(false);
        getData();
    }

    /**
     * 显示列表或空布局
     */
    private void setDefault(int type) {
        if (type == 0) {
            // Views are only swapped when the list is hidden, so repeated successful pages change
            // nothing.
            if (mRefreshLayout.getVisibility() == View.GONE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无招聘会信息，敬请期待！");
            mTvEmptyButton.setVisibility(View.GONE);
        } else if (type == 2) {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无网络");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        } else {
            mLLEmpty.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);

            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("加载失败");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        }
    }
}
