/*
 * Shows a paged list of news items in a lazily loaded fragment, fetching each page from a server
 * and showing it through an image adapter when the INFO_TYPE argument is 星级会员/药店, and through a
 * law-list adapter otherwise. The year, id and URL arguments read in initViewsAndEvents pick the
 * request that getInfoData sends. Network callbacks only post Messages to mHandler. mHandler then
 * fills the adapter, advances mPage and switches between the list and the empty view.
 * Pull-to-refresh, load-more and the empty view's retry button all call getInfoData again; refresh
 * and retry first reset mPage to 1.
 */
package com.torbetro.henanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.ActionUrlActivity;
import com.torbetro.henanyaoxie.adapter.HomepageImageAdapter;
import com.torbetro.henanyaoxie.adapter.HomepageLawAdapter;
import com.torbetro.henanyaoxie.bean.InfoBean;
import com.torbetro.henanyaoxie.bean.InfoTotalBean;
import com.torbetro.henanyaoxie.utils.FragmentUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RefreshHandler;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

/**
 * RefreshHandler calls back into onRefresh and onLoadMore, and HomepageLawAdapter calls clickNew
 * when an item is tapped.
 */
public class InfoFragment extends BaseFragment implements RefreshHandler.OnActionListener, HomepageLawAdapter.ClickNewListener {
    /**
     * Left empty because fetching is done in lazyLoadGetDataMore, which also knows whether this is
     * the first load.
     */
    @Override
    protected void lazyLoadGetData() {
    }

    /**
     * The first lazy load always fetches. Later visits fetch page 1 again only when the active
     * adapter is empty, so going back to a tab that already has a list keeps its items and its
     * page count.
     */
    @Override
    protected void lazyLoadGetDataMore(boolean firstLoad) {
        super.lazyLoadGetDataMore(firstLoad);
        if (firstLoad)
            getInfoData();
        else {
            // This must match the type check in initViewsAndEvents, because only the adapter
            // chosen there is created and the other field stays null.
            if ("星级会员/药店".equals(mInfoType)){
                if (mImageAdapter.getItemCount() < 1) {
                    mPage = 1;
                    getInfoData();
                }
            }else {
                if (mAdapter.getItemCount() < 1) {
                    mPage = 1;
                    getInfoData();
                }
            }


        }
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.refreshLayout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;

    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;

    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;

    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;

    private Unbinder mUnbinder;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private HomepageLawAdapter mAdapter;
    private HomepageImageAdapter mImageAdapter;
    /**
     * The next page to request. It goes up only after a non-empty page arrives, so if a later page
     * comes back empty, load-more asks for the same page again.
     */
    private int mPage = 1;
    private String mInfoId;
    private String mInfoType;
    private String mUrl;
    /**
     * When non-empty, getInfoData sends member_year to mUrl, and clickNew reports a read before it
     * opens the detail page.
     */
    private String mYear;
    private RefreshHandler mRefreshHandler;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Binding must come first, because mRefreshLayout and mRecyclerView are used right below.
        mUnbinder = ButterKnife.bind(this, view);
        mInfoId = FragmentUtil.getString(this, "INFO_ID");
        mInfoType = FragmentUtil.getString(this, "INFO_TYPE");
        mUrl = FragmentUtil.getString(this, "INFO_URL");
        mYear = FragmentUtil.getString(this, "year");
        mRefreshHandler = new RefreshHandler(mRefreshLayout);
        mRefreshHandler.setOnActionListener(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        if ("星级会员/药店".equals(mInfoType)){
            // Both adapters start with no data; mHandler fills them once a page arrives.
            mImageAdapter = new HomepageImageAdapter(mContext, null);
            mRecyclerView.setAdapter(mImageAdapter);
            mImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int viewType, int position) {
                    // Image-list taps go through the same clickNew as law-list taps, so both kinds
                    // of list open details the same way.
                    clickNew(mImageAdapter.getItem(position));
                }
            });
        }else {
            mAdapter = new HomepageLawAdapter(null, mContext);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
    }

    @OnClick({R.id.tvEmptyButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvEmptyButton:
                // Retry stops any refresh spinner and starts again from page 1, so the result
                // replaces the list instead of being added to it.
                mRefreshLayout.setRefreshing(false);
                mPage = 1;
                getInfoData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes mHandler replace the adapter contents instead of appending to
        // them.
        mRefreshLayout.setRefreshing(false);
        mPage = 1;
        getInfoData();
    }

    @Override
    public void onLoadMore() {
        // mPage is not changed here because it already points at the page after the last non-empty
        // result.
        mRefreshLayout.setLoadMore(false);
        getInfoData();
    }

    /**
     * Shows a progress dialog that every case in mHandler dismisses. For example, with no year, an
     * mInfoId of "5" and an mPage of 2, the map is {page=2, news_type_id=5} and it goes to
     * URL_GET_NEWSBYID.
     */
    private void getInfoData() {
        mCustomDialogUtil.showDialog(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("page", mPage);
        if (TextUtils.isEmpty(mYear)) {
            String url;
            if (!TextUtils.isEmpty(mInfoId)) {
                map.put("news_type_id", mInfoId);
                url = HttpUrlUtil.URL_GET_NEWSBYID;
            } else
                url = mUrl;
            // Both the error and the no-network callbacks post MSG_TYPE_DATA_E carrying their
            // text, so mHandler tells them apart only by that text.
            mHttpServiceBaseUtils.getDataByServiceReturnObject(map, url, InfoTotalBean.class, new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object o) {
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                    message.obj = o;
                    mHandler.sendMessage(message);
                }

                @Override
                public void error(String result) {
                    super.error(result);
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

                @Override
                public void errorNotNet(String s) {
                    super.errorNotNet(s);
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                    message.obj = s;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            String url = mUrl;
            if (!TextUtils.isEmpty(mYear))
                map.put("member_year", mYear);
            mHttpServiceBaseUtils.getDataByServiceReturnObject(map, url, InfoTotalBean.class, new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object o) {
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                    message.obj = o;
                    mHandler.sendMessage(message);
                }

                @Override
                public void error(String result) {
                    super.error(result);
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

                @Override
                public void errorNotNet(String s) {
                    super.errorNotNet(s);
                    Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                    message.obj = s;
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * These message codes also serve as setDefaultEmpty type codes: MSG_TYPE_DATA_S (0) means no
     * data and MSG_TYPE_MEMBER_S (2) means load failed.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_MEMBER_S = 2;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Expects a plain List in obj and follows the same paging rules as
                // MSG_TYPE_DATA_S, but only through mAdapter.
                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    List list = (List) msg.obj;
                    if (mPage == 1)
                        mAdapter.update(list);
                    else
                        mAdapter.loadMore(list);
                    if (list != null && list.size() > 0) {
                        if (mRefreshLayout.getVisibility() == View.GONE) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mLLEmpty.setVisibility(View.GONE);
                        }

                        mPage++;
                    } else if (mPage == 1)
                        setDefaultEmpty(MSG_TYPE_DATA_S);
                    break;
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    // If bean is null, only the dialog is dismissed; the list, the empty view and
                    // mPage stay as they were.
                    InfoTotalBean bean = (InfoTotalBean) msg.obj;
                    if (bean != null) {
                        List<InfoBean> dataList = bean.data;

                        // Page 1 replaces the contents and later pages append. For example, with
                        // mPage 3 and a non-star type, mAdapter.loadMore is called.
                        if (mPage == 1)
                            if ("星级会员/药店".equals(mInfoType))
                                mImageAdapter.replaceAll(dataList);
                            else
                                mAdapter.update(dataList);
                        else
                            if ("星级会员/药店".equals(mInfoType))
                                mImageAdapter.addAll(dataList);
                        else
                            mAdapter.loadMore(dataList);
                        // A non-empty page brings the list back if the empty view was showing,
                        // then advances mPage. An empty page 1 shows the no-data view, while an
                        // empty later page leaves the current list on screen.
                        if (dataList != null && dataList.size() > 0) {
                            if (mRefreshLayout.getVisibility() == View.GONE) {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                mLLEmpty.setVisibility(View.GONE);
                            }

                            mPage++;
                        } else if (mPage == 1)
                            setDefaultEmpty(MSG_TYPE_DATA_S);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errText = (String) msg.obj;
                    // The 未查到数据 text from the server counts as having no data, not as an error, so
                    // no toast is shown for it.
                    if (!TextUtils.isEmpty(errText) && !"未查到数据".equals(errText)) {
                        ToastUtil.showToast(mContext, errText, R.mipmap.cuo, 2000);
                    }
                    // A network failure passes type 2, which shows "加载失败" with a retry button, not
                    // the "暂无网络" text. Errors show the empty view only on page 1.
                    if (mPage == 1 && "网络连接失败，请检查网络".equals(errText)) {
                        setDefaultEmpty(MSG_TYPE_MEMBER_S);
                    } else if (mPage == 1)
                        setDefaultEmpty(MSG_TYPE_DATA_S);
                    break;
            }
        }
    };

    /**
     * Removing all pending messages keeps handleMessage from touching views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Without a year, opens the detail page in ActionUrlActivity for bean.news_id. With a year, it
     * first sends news_id and id to URL_YEAR_NEWS_READ with no callback, without waiting for a
     * reply, and then opens the detail page with type=2 appended.
     */
    @Override
    public void clickNew(InfoBean bean) {
        if (TextUtils.isEmpty(mYear)) {
            skip("url", "http://news.vendor.example/index/index/phone_detail.html?news_id=" + bean.news_id, ActionUrlActivity.class, false);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("news_id", bean.news_id);
            map.put("id", bean.id);
            HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
            httpServiceBaseUtils.getDataByServiceReturnJson(map, HttpUrlUtil.URL_YEAR_NEWS_READ, null);
            skip("url", "http://news.vendor.example/index/index/phone_detail.html?news_id=" + bean.news_id + "&type=2", ActionUrlActivity.class, false);
        }
    }

    // type 0: no data, 1: no network, otherwise: load failed
    private void setDefaultEmpty(int type) {
        // Hides the list and shows the empty container. Only the no-data case sets the image, so
        // the other cases keep whatever image was there before.
        mRefreshLayout.setVisibility(View.GONE);
        mLLEmpty.setVisibility(View.VISIBLE);

        if (type == MSG_TYPE_DATA_S) {
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无数据");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
        } else if (type == MSG_TYPE_DATA_E) {
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
        } else {
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
        }
    }
}
