/*
 * Shows a paged list of job postings, filtered by a province id, from a server request rendered
 * through a RecyclerView adapter. initViewsAndEvents binds the views, wires the refresh and
 * item-click listeners, builds the province picker from the bundled region.json asset, and makes
 * the first request. getData turns each network callback into a message for mHandler, which fills
 * the adapter or switches to an empty-state layout, and advances mPage after a non-empty page.
 * Pull-to-refresh and choosing a different province reset mPage to 1 before fetching, while
 * load-more reuses the current mPage.
 */
package com.torbetro.henanyaoxie.fragment;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.JobDetailActivity;
import com.torbetro.henanyaoxie.activity.JobFairActivity;
import com.torbetro.henanyaoxie.adapter.JobAdapter;
import com.torbetro.henanyaoxie.bean.JobBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RefreshHandler;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.areapicker.AddressBean;
import com.torbetro.henanyaoxie.utils.areapicker.ProvincePickerView;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

/**
 * 职位fragment
 */
public class JobFragment extends BaseFragment implements RefreshHandler.OnActionListener {
    /**
     * Message codes for mHandler: MSG_TYPE_S carries the List<JobBean> from a successful request,
     * MSG_TYPE_E carries the error message String.
     */
    private static final int MSG_TYPE_S = 0;
    private static final int MSG_TYPE_E = 1;

    /*butterknife*/
    private Unbinder mUnbinder;

    /*top bar*/
    @BindView(R.id.rlTop)
    RelativeLayout mRlTop;
    @BindView(R.id.tvCity)
    TextView mTvCity;

    /*content*/
    @BindView(R.id.refreshLayout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.llContent)
    LinearLayout mLLContent;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;

    /*adapter*/
    private JobAdapter mJobAdapter;

    /*dialog*/
    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Next page to request; it starts at 1 and only increments after a non-empty page arrives, so
     * a failed or empty load-more asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Default filter "0" matches the value of the nationwide entry that initAddress prepends to
     * the picker list.
     */
    private String mProvinceid = "0";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroyView unbinds ButterKnife the bound views are null, so a late result
            // only dismisses the loading dialog and touches no view.
            if (mLLContent == null) {
                mCustomDialogUtil.dismissDialog();
                return;
            }
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    List<JobBean> jobBeans = (List<JobBean>) msg.obj;
                    // Page 1 replaces the adapter contents and later pages append; e.g. two
                    // successful loads show pages 1 and 2 and leave mPage at 3.
                    if (jobBeans != null && jobBeans.size() > 0) {
                        setDefault(0);
                        if (mPage > 1) {
                            mJobAdapter.addAll(jobBeans);
                        } else {
                            mJobAdapter.replaceAll(jobBeans);
                        }
                        mPage++;
                    } else {
                        // An empty first page shows the no-jobs state, while an empty later page
                        // leaves the existing list as it is.
                        if (mPage == 1)
                            setDefault(1);
                    }
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String msgE = (String) msg.obj;
                    ToastUtil.showLong(mContext, msgE);
                    // A load-more failure keeps the current list and only shows the toast; a
                    // first-page failure picks the empty state by exact match of the error text:
                    // the network message gives type 2, the service message type 3, any other text
                    // type 1.
                    if (mPage > 1)
                        break;
                    if ("网络连接失败，请检查网络".equals(msgE)) {
                        setDefault(2);
                    } else if ("访问服务失败，请稍后重试".equals(msgE)) {
                        setDefault(3);
                    } else {
                        setDefault(1);
                    }
                    break;
            }
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_job;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        mUnbinder = ButterKnife.bind(this, rootView);
        // Top padding equal to the status bar height keeps the top bar content below the status
        // bar.
        mRlTop.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        mCustomDialogUtil = new CustomDialogUtil();
        // Routes pull-to-refresh and load-more gestures to this fragment's onRefresh and
        // onLoadMore.
        new RefreshHandler(mRefreshLayout).setOnActionListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts without data; mHandler fills it once the first page arrives.
        mJobAdapter = new JobAdapter(mContext, null);
        mRecyclerView.setAdapter(mJobAdapter);
        mJobAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // The detail screen receives the posting id under "id" and its province name under
                // "city".
                String[] keys = {"id", "city"};
                Serializable[] values = {mJobAdapter.getItem(position).id, mJobAdapter.getItem(position).province_name};
                skip(keys, values, JobDetailActivity.class, false);
            }
        });
        // Must run before any tvCity click, since onClick uses mProvincePickerView.
        initAddress();
        getData();
    }

    @Override
    protected void lazyLoadGetData() {
    }

    @OnClick({R.id.tvCity, R.id.tvEmptyButton, R.id.imgJob})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCity:
                // selectedIndexes stays null until the first confirmation in the picker; after
                // that it restores the previous choice.
                mProvincePickerView.setSelect(selectedIndexes);
                mProvincePickerView.show();
                break;
            case R.id.tvEmptyButton:
                // The retry button is only visible after a first-page failure, when mPage is still
                // 1, so this reloads the first page.
                getData();
                break;
            case R.id.imgJob:
                skip("provinceid", mProvinceid, JobFairActivity.class, false);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, which the null check in mHandler relies on.
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    private void getData() {
        // Each handler branch dismisses this dialog when the result or the error arrives.
        mCustomDialogUtil.showDialog(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("page", mPage);
        map.put("provinceid", mProvinceid);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        // The callbacks only wrap their result into a message; all list and view updates happen in
        // mHandler.
        httpServiceBaseUtils.getDataByServiceNewReturnArray(map, HttpUrlUtil.URL_GET_RECRUIT_LIST, JobBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_TYPE_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String result) {
                super.errorNotNet(result);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String result) {
                super.error(result);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                message.obj = result;
                mHandler.sendMessage(message);
            }
        });
    }

    private void chooseCity() {
        final List<HotCity> hotCities = new ArrayList<>();
        hotCities.add(new HotCity("北京", "北京", "101010100"));
        hotCities.add(new HotCity("上海", "上海", "101020100"));
        hotCities.add(new HotCity("广州", "广东", "101280101"));
        hotCities.add(new HotCity("深圳", "广东", "101280601"));
        hotCities.add(new HotCity("杭州", "浙江", "101210101"));
        // The located entry uses code "0", the same value as the default mProvinceid, so picking
        // it requests the unfiltered list.
        CityPicker.from(this)
                .setLocatedCity(new LocatedCity("全国", "全国", "0"))  //默认定位城市为全国
                .setHotCities(hotCities)    //配置热门城市
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // The picked city's code becomes the province filter for the next request.
                        mTvCity.setText(data.getName());
                        mProvinceid = data.getCode();
                        getData();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLocate() {
                        //定位需由APP自身实现，这里未做处理
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                    }
                }).show();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the loading dialog shown by getData indicates
        // progress instead.
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
        // Resetting to page 1 makes mHandler replace the list rather than append to it.
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // mPage already points at the next unloaded page, so getData can be called directly.
        mRefreshLayout.setLoadMore(false);
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Dropping queued messages keeps pending network results from being handled after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private ProvincePickerView mProvincePickerView;
    private List<AddressBean> addressBeans;
    private int[] selectedIndexes;

    private void initAddress() {
        // region.json is parsed into the province list that backs the picker and the index lookups
        // in its callback.
        addressBeans = new Gson().fromJson(getCityJson(), new TypeToken<List<AddressBean>>() {
        }.getType());
        mProvincePickerView = new ProvincePickerView(mContext, R.style.Dialog, addressBeans);

        mProvincePickerView.setAreaPickerViewCallback(new ProvincePickerView.AreaPickerViewCallback() {
            /**
             * 点击确定按钮回调方法，返回当前选中的位置
             *
             * @param indexes
             */
            @Override
            public void callback(int... indexes) {
                // indexes[0] is looked up in addressBeans, whose position 0 holds the nationwide
                // entry once initAddress has finished.
                selectedIndexes = indexes;
                mTvCity.setText(addressBeans.get(indexes[0]).getLabel());
                String pro = addressBeans.get(indexes[0]).getValue();
                // Confirming the province that is already active changes only the label and issues
                // no new request.
                if (!pro.equals(mProvinceid)) {
                    mProvinceid = pro;
                    mPage = 1;
                    getData();
                }
            }
        });
        // Nationwide entry with value "0", inserted first so it matches the default mProvinceid.
        AddressBean addressBean = new AddressBean();
        addressBean.setLabel("全国");
        addressBean.setValue("0");
        addressBeans.add(0, addressBean);
    }

    /**
     * Reads the asset line by line and joins the lines without separators, which is harmless for
     * JSON because line breaks are only whitespace there.
     */
    private String getCityJson() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("region.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Type 0 shows the list; type 1 shows the no-data state without a retry button; type 2 shows
     * the no-network state with retry; any other value shows the load-failure state with retry.
     * All empty states use the same image.
     */
    private void setDefault(int type) {
        if (type == 0) {
            // Visibility only changes when the content is hidden, so repeated successful loads
            // leave the layout untouched.
            if (mLLContent.getVisibility() == View.GONE) {
                mLLContent.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
            }
        } else {
            mLLEmpty.setVisibility(View.VISIBLE);
            mLLContent.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            if (type == 1) {
                mTvEmptyTip.setText("暂无职位信息，敬请期待！");
                mTvEmptyButton.setVisibility(View.GONE);
            } else if (type == 2) {
                mTvEmptyTip.setText("暂无网络");
                mTvEmptyButton.setVisibility(View.VISIBLE);
                mTvEmptyButton.setText("重新加载");
            } else {
                mTvEmptyTip.setText("加载失败");
                mTvEmptyButton.setVisibility(View.VISIBLE);
                mTvEmptyButton.setText("重新加载");
            }
        }
    }
}
