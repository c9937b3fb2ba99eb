/*
 * Shows the current member's training-fee receipt details and, when an express number exists, its
 * tracking entries. initView binds the views and builds the dialog and HTTP helpers; initData then
 * fills the title section from the cached HeNanUser and, for a user whose is_member is not empty,
 * asks the server for member info. Network callbacks post Messages to mHandler, whose switch
 * updates the views: the member reply picks the receipt, mailing and header marks, may start the
 * tracking request, and saves the returned user. A loading dialog is shown per request and
 * dismissed in each success or error case.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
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
import com.torbetro.henanyaoxie.adapter.ExpressInfoAdapter;
import com.torbetro.henanyaoxie.bean.ExpressInfoBean;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.ExpressNameUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc：缴费获取收据
 */

public class PayProofActivity extends BaseActivity {

    /**
     * Message codes for mHandler's switch; requests post S codes on success and DATA_E on error,
     * while EXPRESS_E has no work in the switch.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_EXPRESS_S = 2;
    private static final int MSG_TYPE_EXPRESS_E = 3;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgNeedProof)
    ImageView mImgNeedProof;
    @BindView(R.id.imgNoProof)
    ImageView mImgNoProof;
    @BindView(R.id.imgUnit)
    ImageView mImgUnit;
    @BindView(R.id.imgPersion)
    ImageView mImgPersion;
    @BindView(R.id.tvUnitName)
    TextView mTvUnitName;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvExpress)
    TextView mTvExpress;
    @BindView(R.id.tvExpressNum)
    TextView mTvExpressNum;
    @BindView(R.id.imgNeedE)
    ImageView mImgNeedE;
    @BindView(R.id.imgNeedNoE)
    ImageView mImgNeedNoE;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLLDefaultEmpty;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.llExpress)
    LinearLayout mLLExpress;
    @BindView(R.id.tvExpressInfo)
    TextView mTvExpressInfo;
    @BindView(R.id.llTaxpayers_num)
    LinearLayout mLlTaxpayers_num;
    @BindView(R.id.tvTaxpayersNum)
    TextView mTvTaxpayersNum;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    /**
     * One dialog instance shared by both requests, so each show is matched by a dismiss in the
     * handler.
     */
    private CustomDialogUtil mCustomDialogUtil;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;


    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so view
     * updates from the network callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    // Dismissed before any branch, so the dialog closes even when the reply has no
                    // address.
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean memberInfoBean = (MemberInfoBean) msg.obj;
                    // A null bean or address shows the empty layout without changing its text,
                    // keeping whatever the layout already holds.
                    if (memberInfoBean != null && memberInfoBean.address != null) {
                        // Only receipt == 1 fills the receipt section; any other value shows the
                        // empty layout with its own message.
                        if (memberInfoBean.address.receipt == 1) {
                            if (memberInfoBean.address.is_poster == 1) {
                                mImgNeedE.setImageResource(R.mipmap.icon_kown);
                                mImgNeedNoE.setImageResource(R.mipmap.icon_unkown);
                                // With no express number the placeholder tracking text is shown
                                // and no tracking request is made; otherwise the tracking request
                                // reopens the dialog.
                                if (TextUtils.isEmpty(memberInfoBean.address.express_sn)) {
                                    mTvExpressInfo.setText("物流详情:" + "  客服人员正在联系快递取件，请您耐心等待！");
                                } else {
                                    String expressNema = memberInfoBean.address.express_company;
                                    getExpressInfo(expressNema, memberInfoBean.address.express_sn);
                                }
                                // Runs for is_poster == 1 whether or not the number is empty, so
                                // an empty express_sn still sets the company name and an empty
                                // number text.
                                mTvExpress.setText(ExpressNameUtils.getExpressNema(memberInfoBean.address.express_company));
                                mTvExpressNum.setText(memberInfoBean.address.express_sn);
                            } else if (memberInfoBean.address.is_poster == 2) {
                                mImgNeedNoE.setImageResource(R.mipmap.icon_kown);
                                mImgNeedE.setImageResource(R.mipmap.icon_unkown);
                                mTvExpress.setVisibility(View.GONE);
                                mTvExpressNum.setVisibility(View.GONE);
                                mLLExpress.setVisibility(View.GONE);
                            }
                            // Set for every header value, but its row is visible only when header
                            // is 2.
                            mTvTaxpayersNum.setText(memberInfoBean.address.taxpayers_num);
                            mImgNoProof.setImageResource(R.mipmap.icon_unkown);
                            mImgNeedProof.setImageResource(R.mipmap.icon_kown);
                            // Repeats the header marks from initData with the server's value, so a
                            // changed header overrides the cached one.
                            if (memberInfoBean.address.header == 1) {
                                mImgPersion.setImageResource(R.mipmap.icon_kown);
                                mImgUnit.setImageResource(R.mipmap.icon_unkown);
                                mLlTaxpayers_num.setVisibility(View.GONE);
                            } else if (memberInfoBean.address.header == 2) {
                                mImgUnit.setImageResource(R.mipmap.icon_kown);
                                mImgPersion.setImageResource(R.mipmap.icon_unkown);
                                mLlTaxpayers_num.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // receipt other than 1, say 0, hides the scroll view and shows the
                            // empty layout with a no-receipt message.
                            mLLDefaultEmpty.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                            mTvDefaultEmpty.setText("您没有申请收据");
                        }
                    } else {
                        mLLDefaultEmpty.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                    }
                    // Saves the fresh user from the reply, so later screens that read HeNanUser see the
                    // server's values.
                    if (memberInfoBean != null && memberInfoBean.user != null) {
                        HeNanUser.setUser(memberInfoBean.user);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    //异常
                    mCustomDialogUtil.dismissDialog();
                    // Error text is shown in a toast for 2000 with the error icon; an empty
                    // message closes the dialog without a toast.
                    String obj = (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        ToastUtil.showToast(PayProofActivity.this, obj, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_EXPRESS_S:
                    mCustomDialogUtil.dismissDialog();
                    // The express reply arrives as a list; null and empty both fall back to the
                    // placeholder text, a non-empty list fills the RecyclerView through
                    // ExpressInfoAdapter.
                    List<ExpressInfoBean> expressInfoBean = (List<ExpressInfoBean>) msg.obj;
                    if (expressInfoBean == null || expressInfoBean.size() == 0) {
                        mTvExpressInfo.setText("物流详情:" + "  客服人员正在联系快递取件，请您耐心等待！");
                    } else {
                        //物流
                        mRecyclerView.setAdapter(new ExpressInfoAdapter(expressInfoBean, PayProofActivity.this));
                    }
                    break;
                case MSG_TYPE_EXPRESS_E:
                    // Nothing posts this code, since tracking errors are sent as DATA_E.
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up every annotated view and
        // fails on a missing one.
        setContentView(R.layout.activity_pay_proof);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls along with the enclosing
        // NestedScrollView instead of on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mTvTitle.setText("培训费收据");
        mCustomDialogUtil = new CustomDialogUtil();
        // Held for the member-info request; the tracking request builds its own instance.
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

    }

    @Override
    protected void initData() {
        super.initData();
        HeNanUser user = HeNanUser.getInstance(this);
        String pay = user.getIs_member();
        // An empty is_member shows only the empty layout and sends no request.
        if (!TextUtils.isEmpty(pay)) {
            mLLDefaultEmpty.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            // The marks set here come from the cached user and may be replaced when the server
            // reply arrives.
            if (user.getHeader() == 1) {
                mImgPersion.setImageResource(R.mipmap.icon_kown);
                mImgUnit.setImageResource(R.mipmap.icon_unkown);
                mLlTaxpayers_num.setVisibility(View.GONE);
            } else if (user.getHeader() == 2) {
                mImgUnit.setImageResource(R.mipmap.icon_kown);
                mImgPersion.setImageResource(R.mipmap.icon_unkown);
                mLlTaxpayers_num.setVisibility(View.VISIBLE);
            }

            // Reads the user from HeNanUser.getInstance again here instead of reusing the local user.
            mTvUnitName.setText(HeNanUser.getInstance(this).getCompany());
            //获取收据信息
            getAdData();
        } else {
            mLLDefaultEmpty.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // imgBack is the only id handled; the binding routes no other clicks here.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    //查询快递信息
    private void getExpressInfo(String expressCompany, String expressSn) {
        // Shows the dialog again, since the member-info handler has already dismissed it before
        // calling here.
        mCustomDialogUtil.showDialog(this);
        // The request carries the company and number exactly as the member-info reply gave them.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("express_company", expressCompany);
        objectMap.put("express_sn", expressSn);
        HttpServiceBaseUtils httpServiceOutBaseUtils = new HttpServiceBaseUtils(this);
        // The reply is parsed as an array of ExpressInfoBean and handed to the handler as a list.
        httpServiceOutBaseUtils.getDataByServiceNewReturnArray(objectMap, HttpUrlUtil.URL_EXPRESS_INFO, ExpressInfoBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object array) {
                Message message = mHandler.obtainMessage(MSG_TYPE_EXPRESS_S);
                message.obj = array;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                // Tracking failures reuse DATA_E, so they show the same toast as a member-info
                // failure.
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取会员收据信息
     */
    private void getAdData() {
        mCustomDialogUtil.showDialog(this);
        // Sends no parameters; the reply is parsed as a single MemberInfoBean.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null,
                HttpUrlUtil.URL_PERSONAL_INFO, MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object array) {
                        // Passes the parsed object through msg.obj, which the handler casts back
                        // to MemberInfoBean.
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        message.obj = array;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = error;
                        mHandler.sendMessage(message);
                    }
                });
    }
}
