/*
 * Drives the home tab: a banner carousel, a scrolling notice bar, a news list and a horizontal row
 * of shortcut entries. Network requests started here report back through callbacks that pack the
 * result or error text into a Message for mHandler, and handleMessage then hides the loading
 * dialog and updates the views or opens the next screen. Shortcut taps and view clicks are routed
 * into onTypeSkip by an integer tag, which either opens an activity directly or first checks login
 * and then fetches orders or courses. The homepage request runs from onResume while the news list
 * is empty, and banner autoplay starts in onResume and stops in onStop.
 */
package com.torbetro.henanyaoxie.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.MainActivity;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.ActionUrlActivity;
import com.torbetro.henanyaoxie.activity.EnrollYearActivity;
import com.torbetro.henanyaoxie.activity.InformationListActivity;
import com.torbetro.henanyaoxie.activity.PayingActivity;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.activity.QueryCreditActivity;
import com.torbetro.henanyaoxie.adapter.HomepageLawAdapter;
import com.torbetro.henanyaoxie.adapter.HomepageSelectAdapter;
import com.torbetro.henanyaoxie.bean.CourseBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.HomepageBean;
import com.torbetro.henanyaoxie.bean.HomepageSelectBean;
import com.torbetro.henanyaoxie.bean.InfoBean;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.ScrollTextView;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomepageFragment extends BaseFragment implements XBanner.XBannerAdapter, XBanner.OnItemClickListener, HomepageLawAdapter.ClickNewListener {


    /**
     * Views this screen drives; initViewsAndEvents uses them right after ButterKnife.bind, so they
     * must be in place by then.
     */
    XBanner mBanner;
    RecyclerView mRecyclerView, mRecyclerViewSelect;
    LinearLayout mLlNotice;
    ScrollTextView mScrollTextView;
    RelativeLayout mRlTop;
    /**
     * Message codes for mHandler. MSG_TYPE_DATA_E is shared by the homepage, order-list and
     * personal-info errors, while course errors use MSG_GET_DATA_E.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_GET_DATA_S = 3;
    private static final int MSG_GET_DATA_E = 4;
    private static final int MSG_TYPE_MEMBER_S = 2;
    /**
     * Request code checked in onActivityResult together with result code 100.
     */
    private static final int REQUESTCODE_MB = 1;

    private Unbinder mUnbinder;
    /**
     * Must stay the same list that was handed to mBanner.setData, because loadBanner and
     * onItemClick index it by the banner position.
     */
    private List<HomepageBean.BannerBean> mBannerList;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Notice items kept so a click on the scrolling text can be mapped back to a news_id; set only
     * when a non-empty notice list arrives.
     */
    private List<InfoBean> mNoticeList;
    private HomepageLawAdapter mAdapter;
    private HomepageSelectAdapter mSelectAdapter;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    /**
     * Supplied by the host through setListener; toPosition(1) switches the host to another tab
     * after a paid order, a face-to-face course or a matching activity result.
     */
    private MainActivity.MainCallback mainCallback;

    public void setListener(MainActivity.MainCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_homepage;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // The Unbinder is kept so onDestroyView can release the bindings.
        mUnbinder = ButterKnife.bind(this, view);

        /**
         * 沉浸式
         */
        mRlTop.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        mBannerList = new ArrayList<>();
        mBanner.setmAdapter(this);
        mBanner.setOnItemClickListener(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);

        /**
         * 法规适宜
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // Turns off nested scrolling for this list, so it does not take part in a parent's nested
        // scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        // Starts with no data. The news list is filled by update in the MSG_TYPE_DATA_S branch,
        // and its item count is what onResume uses to decide whether to fetch again.
        mAdapter = new HomepageLawAdapter(null, mContext);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        /**
         * select
         */
        initSelect();

        /**
         * 公告
         */
        mScrollTextView.setListener(new ScrollTextView.OnScrollItemListener() {
            @Override
            public void onClickItem(int postion) {
                // A position past the end of the stored notices falls back to the first notice.
                // For example, position 3 with 3 notices opens notice 0.
                if (postion >= mNoticeList.size())
                    postion = 0;
                // Builds the detail page address by appending the notice's news_id and opens it in
                // ActionUrlActivity under the key "url"; clickNew builds the same address for news
                // items.
                skip("url", "http://news.member-portal.example/index/index/phone_detail.html?news_id=" + mNoticeList.get(postion).news_id,
                        ActionUrlActivity.class, false);
            }
        });
    }

    /**
     * Null or an empty list hides the notice bar. Otherwise the list is stored for click lookup,
     * its titles are copied into a string list in the same order, and the scroll starts, so a
     * click position lines up with mNoticeList.
     */
    private void initNotifi(List<InfoBean> noticeList) {
        if (noticeList != null && noticeList.size() >= 1) {
            mNoticeList = noticeList;
            mLlNotice.setVisibility(View.VISIBLE);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < noticeList.size(); i++) {
                list.add(noticeList.get(i).news_title);
            }
            mScrollTextView.setList(list);
            mScrollTextView.startScroll();
        } else
            mLlNotice.setVisibility(View.GONE);
    }


    private void initSelect() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal layout: the whole shortcut set is one HomepageSelectBean holding four entries
        // with ids 1 to 4.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewSelect.setLayoutManager(layoutManager);
        List<HomepageSelectBean> list = new ArrayList<>();
        List<HomepageSelectBean.SelectBean> list1 = new ArrayList<>();
        list1.add(new HomepageSelectBean.SelectBean(1, R.mipmap.icon_select_2, "新闻资讯"));
        list1.add(new HomepageSelectBean.SelectBean(2, R.mipmap.icon_select_6, "星级展示"));
        list1.add(new HomepageSelectBean.SelectBean(3, R.mipmap.icon_select_10, "考前培训"));
        list1.add(new HomepageSelectBean.SelectBean(4, R.mipmap.icon_select_11, "面授打卡"));
        HomepageSelectBean selectBean = new HomepageSelectBean(list1);
        list.add(selectBean);
        mSelectAdapter = new HomepageSelectAdapter(mContext, list);
        mRecyclerViewSelect.setAdapter(mSelectAdapter);


        mRecyclerViewSelect.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();
            }
        });

        mSelectAdapter.setListener(new HomepageSelectAdapter.OnSelectItemListener() {
            @Override
            public void onItemSelect(int position) {

                // Maps the reported position to an onTypeSkip tag by adding 4, so 1 becomes 5 and
                // 4 becomes 8, up to 7 becoming 11. Any other value, including 0, goes to tag 12.
                if (position == 1) {
                    onTypeSkip(5);
                    return;
                }
                if (position == 2) {
                    onTypeSkip(6);
                    return;
                }
                if (position == 3) {
                    onTypeSkip(7);
                    return;
                }
                if (position == 4) {
                    onTypeSkip(8);
                    return;
                }

                if (position == 5) {
                    onTypeSkip(9);
                    return;
                }

                if (position == 6) {
                    onTypeSkip(10);
                    return;
                }
                if (position == 7) {
                    onTypeSkip(11);
                    return;
                } else {
                    onTypeSkip(12);
                }
            }
        });
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // The model argument is ignored; the image address is read from mBannerList at the same
        // position, with the default banner image shown while loading and on error.
        Glide.with(this).load(mBannerList.get(position).slider_url).placeholder(R.mipmap.icon_default_banner)
                .error(R.mipmap.icon_default_banner).into((ImageView) view);
    }

    @Override
    protected void lazyLoadGetData() {

    }

    /**
     * Maps four view ids to tags 1 to 4 of onTypeSkip; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEnroll://面授打卡
                onTypeSkip(4);
                break;
            case R.id.tvQCredit:
                onTypeSkip(3);
                break;

            case R.id.tvNews://新闻资讯
                onTypeSkip(2);
                break;

            case R.id.tvSociety://学会动态
                onTypeSkip(1);
                break;
        }
    }

    /**
     * Central dispatcher for all entries. Tags 1 and 10 both run the membership flow and tags 6
     * and 12 open the same typed information list. Tags 2, 8, 1 and 10 first require
     * LoginHandleUtils.isLogin and do nothing otherwise. A tag without a case, such as 11, falls
     * through and does nothing.
     */
    private void onTypeSkip(int tag) {
        switch (tag) {
            case 1:
                //学会动态
                if (LoginHandleUtils.isLogin(mContext))
                    memberShip();
                break;
            case 12:
                skip("type", "星级会员/药店", InformationListActivity.class, false);
                break;
            case 2:
                if (LoginHandleUtils.isLogin(mContext))
                    skip(PubilcCourseActivity.class, false);
                break;
            case 3:
                skip(QueryCreditActivity.class, false);
                break;
            case 4:
                //面授打卡
                ToastUtil.showLong(mContext, "正在建设中");
                break;

            case 5:
                skip(InformationListActivity.class, false);
                break;
            case 6:
                //星级会员
                skip("type", "星级会员/药店", InformationListActivity.class, false);
                break;
            case 7:
                skip("type", "考前培训", InformationListActivity.class, false);
                break;
            case 8:
                //面授培训
                if (LoginHandleUtils.isLogin(mContext))
                    getCourseData(TimeUtils.getCurrentYear());
                break;
            case 9:
                skip("type", "政策法规", InformationListActivity.class, false);
                break;

            case 10:
                if (LoginHandleUtils.isLogin(mContext))
                    memberShip();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBanner.startAutoPlay();
        // Fetches only while the news adapter is empty. Coming back after a load that returned
        // news does not fetch again, but an empty news result leads to another request on every
        // resume.
        if (mAdapter != null && mAdapter.getItemCount() < 1)
            getHomepageData();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    /**
     * 成为会员
     */
    private void memberShip() {
        // A non-empty province id from HeNanUser is the condition for going on to the order list.
        // Without it a dialog offers to open PersonInfoActivity or to cancel.
        if (!TextUtils.isEmpty(HeNanUser.getInstance().getProvinceid()))
            getOrderList();
        else
            new DialogFactory.TipDialogBuilder(mContext).message("请先完善个人信息").showCloseIcon(true).positiveButton("去完善", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip(PersonInfoActivity.class, false);
                        }
                    }).negativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().create();
    }

    private void getHomepageData() {
        // The loading dialog shown here is dismissed in the matching handleMessage branch for
        // either success or error.
        mCustomDialogUtil.showDialog(mContext);
        new HttpServiceBaseUtils(mContext).getDataByServiceReturnObject(null, HttpUrlUtil.URL_GET_HOMEPAGE, HomepageBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // The callback only posts the parsed HomepageBean to mHandler; view
                        // updates happen in handleMessage.
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super.onDestroyView so the bound views are released together with the
        // view hierarchy.
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so results that arrive late are not handled after the fragment is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onItemClick(XBanner banner, int position) {
        // Opens the banner's slider_a_url link in ActionUrlActivity; the position indexes
        // mBannerList, the list last given to setData.
        skip("url", mBannerList.get(position).slider_a_url, ActionUrlActivity.class, false);
    }

    @Override
    public void clickNew(InfoBean info) {
        skip("url", "http://news.member-portal.example/index/index/phone_detail.html?news_id=" + info.news_id,
                ActionUrlActivity.class, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 for REQUESTCODE_MB switches the host to tab 1; other results are
        // ignored.
        if (requestCode == REQUESTCODE_MB && resultCode == 100)
            mainCallback.toPosition(1);

    }

    /**
     * Decides the membership step from the user's orders. Null or empty goes straight to
     * EnrollYearActivity. The loop keeps the first order with pay_status "0" as pending and stops
     * at the first with "1" as paid. For example, [A "0", B "0", C "1"] gives pending A and paid
     * C, so the paid dialog for C.member_year wins. Orders with any other status are skipped, and
     * if nothing matched the flow again opens EnrollYearActivity.
     */
    private void payTip(List<MemberInfoBean.OrderBean> list) {
        if (list == null || list.size() < 1) {
            skip(EnrollYearActivity.class, false);
            return;
        }

        MemberInfoBean.OrderBean solidList = null;//已付款的
        MemberInfoBean.OrderBean penddingList = null;
        for (int i = 0; i < list.size(); i++) {
            MemberInfoBean.OrderBean order = list.get(i);
            if ("0".equals(order.pay_status)) {//未付款
                // Only the first pending order is kept, so later unpaid orders do not replace it.
                if (penddingList == null)
                    penddingList = order;
            } else if ("1".equals(order.pay_status)) {//已付款
                solidList = order;
                break;
            }
        }
        if (solidList != null) {
            // Paid dialog: "继续购课" opens year enrollment, and "去学习" switches the host to tab 1 when
            // a callback is set.
            new DialogFactory.TipDialogBuilder(mContext).message("您已经报名缴费" + solidList.member_year + "年").message2
                    ("可以直接去学习课程").showCloseIcon(true).negativeButton("继续购课", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip(EnrollYearActivity.class, false);
                        }
                    }).positiveButton("去学习", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (mainCallback != null)
                        mainCallback.toPosition(1);

                }
            }).build().create();
        } else if (penddingList != null) {
            // Copied into a final local so the anonymous click listener can read it; "去支付" passes
            // that order's member_year under the key "year" to PayingActivity.
            final MemberInfoBean.OrderBean finalOrderToPay = penddingList;
            new DialogFactory.TipDialogBuilder(mContext).message("支付之后成为会员").showCloseIcon(true).positiveButton("去支付", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip("year", finalOrderToPay.member_year, PayingActivity.class, false);
                        }
                    }).negativeButton("变更学年", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    skip(EnrollYearActivity.class, false);
                }
            }).build().create();
        } else
            skip(EnrollYearActivity.class, false);
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {
        // Fetches the order list as an array of OrderBean. Success is posted as MSG_TYPE_MEMBER_S,
        // and both the no-network and the general error callbacks post MSG_TYPE_DATA_E.
        mCustomDialogUtil.showDialog(mContext);
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_ORDER_LIST, MemberInfoBean.OrderBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorNotNet(String errMsg) {
                        super.errorNotNet(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void getAdData() {
        // Requests personal info parsed as MemberInfoBean and posts success under
        // MSG_TYPE_MEMBER_S and failure under MSG_TYPE_DATA_E.
        mCustomDialogUtil.showDialog(mContext);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_PERSONAL_INFO, MemberInfoBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void getCourseData(String currentYear) {
        mCustomDialogUtil.showDialog(mContext);
        // The year is sent as the "member_year" parameter; success arrives as MSG_GET_DATA_S and
        // both error kinds as MSG_GET_DATA_E.
        Map<String, Object> params = new HashMap<>();
        params.put("member_year", currentYear);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_COURSE_MEMBER_YEAR, CourseBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_GET_DATA_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorNotNet(String errMsg) {
                        super.errorNotNet(errMsg);
                        Message message = mHandler.obtainMessage(MSG_GET_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_GET_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }


    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment, and every branch of handleMessage touches the views there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    HomepageBean bean1 = (HomepageBean) msg.obj;
                    // A null bean leaves the banner, news and notice untouched. Otherwise the
                    // banner list is replaced before setData so loadBanner indexes the new list.
                    if (bean1 != null) {
                        mBannerList = bean1.banner;
                        mBanner.setData(mBannerList, null);
                        mAdapter.update(bean1.news);
                        initNotifi(bean1.notice);
                    }
                    break;
                case MSG_GET_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    CourseBean courseListBeans = (CourseBean) msg.obj;
                    if (courseListBeans != null) {
                        // course_type "1" switches the host to tab 1; any other value shows the
                        // "no face-to-face course" toast. A null bean only closes the dialog.
                        if ("1".equals(courseListBeans.course_type))
                            mainCallback.toPosition(1);
                        else
                            ToastUtil.showLong(mContext, "您没有面授课程");
                    }
                    break;
                case MSG_GET_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    // The error text is shown as-is in a long toast, with no empty check, unlike
                    // MSG_TYPE_DATA_E.
                    String msg2 = (String) msg.obj;
                    ToastUtil.showLong(mContext, msg2);
                    break;

                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    // Expects the list produced by getOrderList's array request and hands it to
                    // payTip, which also deals with null and empty lists.
                    List<MemberInfoBean.OrderBean> responListBean = (List<MemberInfoBean.OrderBean>) msg.obj;
                    payTip(responListBean);
                    break;

                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    // Empty or null error text only closes the dialog; otherwise a toast with an
                    // error icon is shown for 2000 ms.
                    if (!TextUtils.isEmpty(msg1))
                        ToastUtil.showToast(mContext, msg1, R.mipmap.cuo, 2000L);
                    break;

            }
        }
    };
}
