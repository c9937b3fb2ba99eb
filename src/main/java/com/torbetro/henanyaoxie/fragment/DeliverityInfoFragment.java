/*
 * Shows the user's delivery address, fetched from the personal-info endpoint, and swaps to an
 * empty-state panel when no named address exists. initViewsAndEvents binds the views and starts
 * the fetch, and refreshData repeats it. The callbacks post to mHandler, which stores the response
 * in bean, fills or hides the address views, and updates HeNanUser with the returned user. getBean
 * exposes the stored address to callers.
 */
package com.torbetro.henanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

public class DeliverityInfoFragment extends BaseFragment implements PersonInfoActivity.RefreshData {

    /**
     * Message codes for mHandler: a loaded response and a failed request.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;


    TextView mTvAdName;
    TextView mTvAdPhone;
    TextView mTvAdCode;
    TextView mTvAdDetail;
    LinearLayout mLLContent;
    LinearLayout mLLEmpty;
    ImageView mImgEmpty;
    TextView mTvEmpty;


    private Unbinder mUnbinder;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * Last successful response; it is replaced on each success even when no views are bound.
     */
    private MemberInfoBean bean;

    @Override
    protected void lazyLoadGetData() {
    }

    @Override
    protected void initViewsAndEvents(View mContentView) {
        mUnbinder = ButterKnife.bind(this, mContentView);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);

        // Sets up the empty-state panel's text and icon, which stays hidden until a response lacks
        // an address name.
        mTvEmpty.setText("暂无收获地址");
        mImgEmpty.setImageResource(R.mipmap.icon_default_address);

        // Fetches again each time the view is created.
        getAdData();
    }

    private void getAdData() {
        mCustomDialogUtil.showDialog(mContext);
        // The request sends no parameters and expects one MemberInfoBean.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_PERSONAL_INFO, MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super.onDestroyView, so the bound views are cleared while the fragment
        // still holds its view.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void refreshData() {
        // Re-runs the same fetch; the handler then redraws the address and updates the stored
        // user.
        getAdData();
    }

    public MemberInfoBean.AddressBean getBean() {
        // Null until the first successful response, and also when that response has no address.
        if (bean != null) {
            return bean.address;
        }
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_deliverity_info;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    // The dialog is dismissed before any null checks, so it closes even when the
                    // response is empty.
                    mCustomDialogUtil.dismissDialog();
                    bean = (MemberInfoBean) msg.obj;
                    if (mLLContent == null) {
                        // No view is bound after onDestroyView; only the data is kept.
                    } else if (bean != null && bean.address != null && !TextUtils.isEmpty(bean.address.address_name)) {
                        // Reached only when the address has a non-empty name; a missing bean,
                        // address or name falls to the empty-state branch below.
                        mLLEmpty.setVisibility(View.GONE);
                        mLLContent.setVisibility(View.VISIBLE);
                        mTvAdName.setText(bean.address.address_name);
                        mTvAdPhone.setText(bean.address.address_phone);
                        mTvAdCode.setText(bean.address.code);
                        mTvAdDetail.setText(bean.address.detail_address);
                    } else {
                        mLLContent.setVisibility(View.GONE);
                        mLLEmpty.setVisibility(View.VISIBLE);
                    }
                    // Stores the returned user even if no views are bound, so the user is updated
                    // on every successful fetch.
                    if (bean != null && bean.user != null) {
                        HeNanUser.setUser(bean.user);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;

                    // An empty error text shows no toast, but the dialog has already been
                    // dismissed.
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtil.showToast(mContext, error, R.mipmap.cuo, 2000L);
                    }

                    break;
            }
        }
    };
}
