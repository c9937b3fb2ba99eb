/*
 * Shows the member's orders. Each row has a name, order number, pay time, price, payment method,
 * and a status button. The button's label, style, and click action come from pay_status, and for
 * paid orders also from the invoice fields. Clicks go to an optional OrderListListener, which is
 * set through setListener. replaceData swaps the contents in place and refreshes every row.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
    /**
     * The same list object passed to the constructor, so replaceData clears and refills that
     * caller-owned list rather than a copy.
     */
    private List<MemberInfoBean.OrderBean> mData;
    private Context mContext;


    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OrderListListener listener) {
        mListener = listener;
    }

    /**
     * May stay null, and every click handler checks it before calling.
     */
    private OrderListListener mListener;

    public OrderListAdapter(List<MemberInfoBean.OrderBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    /**
     * Requires a non-null argument, since addAll reads it. If no list is held yet, a new ArrayList
     * is created first.
     */
    public void replaceData(List<MemberInfoBean.OrderBean> data) {
        if (mData != null) {
            mData.clear();
        } else {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Read once for labels. The click handlers fetch mData.get(position) again when the click
        // happens.
        final MemberInfoBean.OrderBean bean = mData.get(position);

        // Shown for any unpaid pay_status that matches none of "0" to "4".
        String statusText = "未知";

        holder.tvName.setText(bean.name);
        holder.tvOrder.setText("订单编号: " + bean.sn);
        holder.tvPayTime.setText("支付时间: " + bean.create_time);
        holder.tvPayMoney.setText("¥" + bean.price);

        // Paid orders choose an invoice action in this order: a non-empty invoice_pdf means
        // download. Otherwise, a non-zero is_receipt means view details. Otherwise, the button
        // offers to apply.
        if ("1".equals(bean.pay_status)) {
            if (!TextUtils.isEmpty(bean.invoice_pdf)) {
                holder.tvStatus.setText("发票下载");
                // The captured position is used at click time, so the callback gets whatever bean
                // is at that index then.
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.downloadReceipt(mData.get(position));
                        }
                    }
                });
            } else if (bean.is_receipt != 0) {
                holder.tvStatus.setText("发票详情");
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.seeReceipt(mData.get(position));
                        }
                    }
                });
            } else {
                holder.tvStatus.setText("申请开票");
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.applyReceipt(mData.get(position));
                        }
                    }
                });
            }
            // All three paid cases share the outlined style. Only the label and listener differ.
            holder.tvStatus.setBackgroundResource(R.mipmap.icon_oval_empty_bg);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else {
            // Unpaid states use the filled style. Only "0" also installs a pay action below.
            holder.tvStatus.setBackgroundResource(R.mipmap.icon_oval_bg);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_white));

            // Only pending payment ("0") installs a listener; other states clear any listener
            // the recycled view had from a previous bind.
            holder.tvStatus.setOnClickListener(null);
            if ("0".equals(bean.pay_status)) {
                holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.toPay(mData.get(position));
                        }
                    }
                });
                statusText = "待支付";
            } else if ("2".equals(bean.pay_status)) {
                // States "2", "3", and "4" show text only, so clicking does nothing.
                statusText = "支付失败";
            } else if ("3".equals(bean.pay_status)) {
                statusText = "订单取消";
            } else if ("4".equals(bean.pay_status)) {
                statusText = "退款";
            }

            holder.tvStatus.setText(statusText);
        }

        // Maps pay_type "0" to "4" to labels. An empty, null, or unknown value leaves only the
        // "支付方式: " prefix.
        String payType = bean.pay_type;
        String payTypeString = "";
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("0")) {
                payTypeString = "线下支付";
            } else if (payType.equals("1")) {
                payTypeString = "支付宝支付";
            } else if (payType.equals("2")) {
                payTypeString = "微信支付";
            } else if (payType.equals("3")) {
                payTypeString = "办公室转会员";
            } else if (payType.equals("4")) {
                payTypeString = "网银";
            }
        }
        holder.tvPayType.setText("支付方式: " + payTypeString);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the six text views of layout_order_list_item, which onBindViewHolder fills on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvOrder;
        TextView tvPayTime;
        TextView tvPayMoney;
        TextView tvPayType;
        TextView tvStatus;

        public ViewHolder(View view) {
            super(view);

            tvName = view.findViewById(R.id.tvName);
            tvOrder = view.findViewById(R.id.tvOrder);
            tvPayMoney = view.findViewById(R.id.tvPayMoney);
            tvPayTime = view.findViewById(R.id.tvPayTime);
            tvPayType = view.findViewById(R.id.tvPayType);
            tvStatus = view.findViewById(R.id.tvStatus);
        }
    }

    /**
     * Receives status-button clicks: toPay for pending orders, and one of applyReceipt,
     * downloadReceipt, or seeReceipt for paid orders.
     */
    public interface OrderListListener {
        void toPay(MemberInfoBean.OrderBean bean);

        void applyReceipt(MemberInfoBean.OrderBean bean);

        void downloadReceipt(MemberInfoBean.OrderBean bean);

        void seeReceipt(MemberInfoBean.OrderBean bean);
    }
}
