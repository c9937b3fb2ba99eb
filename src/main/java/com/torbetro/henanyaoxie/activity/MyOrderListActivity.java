/*
 * Lists the member's orders and lets each order's invoice be requested, downloaded or viewed, or a
 * payment be started. initView builds the list, wires the adapter's four callbacks and calls
 * getAdData to fetch the orders. The network callbacks post to mHandler, which either fills the
 * adapter or passes an empty or error kind to setDefaultEmpty. The invoice request and payment
 * screens are started for a result, and onActivityResult reloads the list when they return.
 * Invoice details appear in a dialog built by seeReceiptDetail.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.torbetro.henanyaoxie.adapter.OrderListAdapter;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.utils.FileUtilByWZQ;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.utils.updateapp.DownloadApkTask;

import java.util.List;

/**
 * 我的订单
 */

public class MyOrderListActivity extends BaseActivity {

    /*
  标题
  */
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Kept for the activity's lifetime and reused by every reload through getAdData.
     */
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private OrderListAdapter mAdapter;
    /**
     * Request codes that let onActivityResult tell the invoice form apart from the payment screen.
     */
    private static final  int RECEIPT_REQUESTCODE = 1;
    private static final  int PAY_REQUESTCODE = 2;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        ButterKnife.bind(this);
        mTvTitle.setText("我的订单");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // Starts without data; mHandler replaces its contents after each successful load.
        mAdapter = new OrderListAdapter(null,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new OrderListAdapter.OrderListListener() {
            @Override
            public void applyReceipt(MemberInfoBean.OrderBean data) {//申请发票
                // Hands skipForResult the key "id" with the order's id; a RESULT_OK return reloads
                // the orders.
                skipForResult("id",data.id,ApplyBillActivity.class,RECEIPT_REQUESTCODE);
            }

            @Override
            public void downloadReceipt(MemberInfoBean.OrderBean data) {//下载发票
                // Downloads the order's invoice_pdf and opens the file when it finishes instead of
                // installing it.
                DownloadApkTask downloadApkTask = new DownloadApkTask(MyOrderListActivity.this);//安装或者打开文件
                downloadApkTask.setAutoInstall(false);
                downloadApkTask.setAutoOpenFile(true);
                downloadApkTask.setUrl(data.invoice_pdf);
                // The name joins the order name, "-发票-", the current time in milliseconds and
                // ".pdf". For example, order name "A" gives "A-发票-<millis>.pdf", so repeated
                // downloads of one order get distinct names.
                String FName = data.name+"-发票-"+System.currentTimeMillis()+".pdf";
                String rootPath = FileUtilByWZQ.getRootPath();
                downloadApkTask.setName(FName);
                downloadApkTask.setPath(rootPath);
                downloadApkTask.run();
            }

            @Override
            public void seeReceipt(MemberInfoBean.OrderBean data) {//查看发票详情
                seeReceiptDetail(data);
            }

            @Override
            public void toPay(MemberInfoBean.OrderBean data) {//去支付
                // Hands skipForResult the key "year" with the order's member_year; the return
                // reloads the list whatever the result code.
                skipForResult("year",data.member_year,PayingActivity.class,PAY_REQUESTCODE);
            }


        });
        // First load; the retry button in onClick calls the same method.
        getAdData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEmptyButton:
                getAdData();
                break;
        }
    }

    /**
     * 获取订单
     */
    private void getAdData() {
        mCustomDialogUtil.showDialog(this);
        // The response is parsed as an array of OrderBean; only result and the general error
        // callback are overridden here.
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_ORDER_LIST, MemberInfoBean.OrderBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                msg.obj = o;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String s) {
                super.error(s);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = s;
                mHandler.sendMessage(msg);
            }
        });
    }

    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    List<MemberInfoBean.OrderBean> orderlist = (List<MemberInfoBean.OrderBean>) msg.obj;
                    // A null or empty list shows the no-orders state.
                    if (orderlist != null && orderlist.size() > 0) {
                        // Only setDefaultEmpty hides the list, so a successful reload after an
                        // empty or error state brings the list back and hides the empty view.
                        if (mRecyclerView.getVisibility() == View.GONE) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLLEmpty.setVisibility(View.GONE);
                        }
                        mAdapter.replaceData(orderlist);
                    } else {
                        setDefaultEmpty(0);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    // The raw error text is toasted and then picks the state. The network-failure
                    // text gives no network, the service-failure text gives load failed, and
                    // anything else gives the no-orders view.
                    ToastUtil.showToast(MyOrderListActivity.this,errorMsg, R.mipmap.cuo,2000);
                    if ("网络连接失败，请检查网络".equals(errorMsg)) {
                        setDefaultEmpty(1);
                    } else if ("访问服务失败，请稍后重试".equals(errorMsg)) {
                        setDefaultEmpty(2);
                    } else {
                        setDefaultEmpty(0);
                    }
                    break;
            }
        }
    };

    /**
     * 查看发票详情
     * @param orderBean
     */
    private void seeReceiptDetail(MemberInfoBean.OrderBean orderBean) {
        // Shows a custom layout with zero spacing around it right away. The views are filled after
        // show(), which works because the inflated view is the one the dialog displays.
        AlertDialog.Builder builder= new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view= getLayoutInflater().inflate(R.layout.layout_receipt_detail_pop, null);
        builder.setView(view,0,0,0,0);
        AlertDialog  dialog=  builder.show();
        dialog.setCancelable(true);

        TextView tvtype = (TextView) view.findViewById(R.id.tvtype);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
        TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        TextView tvBank = (TextView) view.findViewById(R.id.tvBank);
        TextView tvBankNum = (TextView) view.findViewById(R.id.tvBankNum);

        // An invoice_type of 1 is labelled personal and any other value enterprise; an is_receipt
        // of 1 means printed and any other value unprinted.
        if(orderBean.invoice_type == 1){
            tvtype.setText("发票类型：个人");
        }else{
            tvtype.setText("发票类型：企业");
        }
        tvStatus.setText(orderBean.is_receipt == 1 ? "发票状态： 已打印" : "发票状态： 未打印");
        tvName.setText("发票名称： "+orderBean.invoice_name);
        // Optional fields are hidden instead of showing a label with nothing after it.
        if(!TextUtils.isEmpty(orderBean.invoice_number)) {
            tvCode.setText("纳税人识别号： " + orderBean.invoice_number);
        }else{
            tvCode.setVisibility(View.GONE);
        }
        tvEmail.setText("手机号： "+orderBean.invoice_email);
        if(!TextUtils.isEmpty(orderBean.express_addr)) {
            tvAddress.setText("地址： " + orderBean.express_addr);
        }else{
            tvAddress.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(orderBean.invoice_phone)) {
            tvPhone.setText("电话： " + orderBean.invoice_phone);
        }else{
            tvPhone.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(orderBean.invoice_bank)) {
            tvBank.setText("开户行： " + orderBean.invoice_bank);
        }else{
            tvBank.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(orderBean.invoice_bank)) {
            tvBankNum.setText("银行帐号： " + orderBean.bank_num);
        }else{
            tvBankNum.setVisibility(View.GONE);
        }

        // The close button dismisses the dialog; setCancelable(true) also lets the back key close
        // it.
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invoice form reloads the list only on RESULT_OK, while the payment screen reloads it
        // on any result.
        if (requestCode == RECEIPT_REQUESTCODE && resultCode == RESULT_OK) {
            getAdData();
        }else if(requestCode == PAY_REQUESTCODE ){
            getAdData();
        }
    }

    /**
     * 设置有网络/无网络页面状态
     *
     * @param type 类型
     */
    private void setDefaultEmpty(int type) {
        // Every state hides the list and shows the empty view. Type 0 means no orders, without
        // retry; type 1 means no network, with retry; any other value means load failed, with
        // retry.
        mRecyclerView.setVisibility(View.GONE);
        mLLEmpty.setVisibility(View.VISIBLE);
        if (type == 0) {
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无订单");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if (type == 1) {
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }
    }
}
