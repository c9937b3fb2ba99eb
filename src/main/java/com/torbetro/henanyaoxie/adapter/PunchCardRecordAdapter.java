/*
 * Renders check-in records into rows of layout_punch_record_item through SuperAdapter. A positive
 * time marks a completed check-in, and the row shows its address, the formatted time and a normal
 * status. Otherwise the row shows placeholders, plus the scheduled punch window when at least two
 * punch entries exist, and a missed status. Tapping the missed status shows a long toast asking
 * the user to contact support.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CheckInBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class PunchCardRecordAdapter extends SuperAdapter<CheckInBean> {
    public PunchCardRecordAdapter(Context context, List<CheckInBean> items) {
        super(context, items, R.layout.layout_punch_record_item);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final CheckInBean item) {

        TextView tvTime = holder.findViewById(R.id.tvTime);
        TextView tvAddress = holder.findViewById(R.id.tvAddress);
        TextView textView = holder.findViewById(R.id.tvStatus);

        // time is turned into a string for TimeUtils; zero or a negative value means no check-in
        // was recorded.
        if (item.time > 0) {
            tvAddress.setText(item.position);
            // Html.fromHtml lets the value part carry its own gray font color while the label
            // keeps the view's color.
            tvTime.setText(Html.fromHtml("打卡时间：" + "<font color='#666666'>" + TimeUtils.getDateToStringTwo(item.time + "") + "</font>"));
            textView.setTextColor(mContext.getResources().getColor(R.color.tab_select));
            textView.setText("考勤正常");
        } else {
            tvAddress.setText("暂无");
            // Only the first two entries are used, as start and end; a null list or one with fewer
            // entries falls back to the none placeholder.
            if (item.punch != null && item.punch.size() >= 2) {
                tvTime.setText(Html.fromHtml("打卡时间：" + "<font color='#666666'>" + TimeUtils.getTimeQuantum(item.punch.get(0), item.punch.get(1)) + "</font>"));
            } else {
                tvTime.setText(Html.fromHtml("打卡时间：" + "<font color='#666666'>暂无</font>"));
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ff7f52));
            textView.setText("未打卡");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ToastUtil.showLong(mContext, "请联系客服人员\n我们将为您处理");
                }
            });
        }
    }
}
