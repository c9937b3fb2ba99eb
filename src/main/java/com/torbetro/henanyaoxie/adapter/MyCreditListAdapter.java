/*
 * Displays a list of credit records, each in a row from layout_my_credit_list_item. The library
 * calls onBind once per visible row. Each row shows a 1-based position with the course name, the
 * score with its number coloured, and an end time formatted by TimeUtils.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.MyCreditBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class MyCreditListAdapter extends SuperAdapter<MyCreditBean.FaceCourseBean>{
    public MyCreditListAdapter(Context context, List<MyCreditBean.FaceCourseBean> items) {
        super(context, items, R.layout.layout_my_credit_list_item);
    }

    @Override
    public void onBind(final SuperViewHolder holder, int viewType, final int layoutPosition, final MyCreditBean.FaceCourseBean item) {
        TextView tvTime = (TextView) holder.findViewById(R.id.tvTime);
        TextView tvName = (TextView) holder.findViewById(R.id.tvName);
        TextView tvCredit = (TextView) holder.findViewById(R.id.tvCredit);

        // Html.fromHtml lets only the score take the highlight colour, while the label keeps the
        // row's default colour.
        tvCredit.setText(Html.fromHtml("学分：<font color='#337FFE'>" + item.score + "</font>"));
        // Positions are shown from 1, so layoutPosition 0 shows as "1  " followed by the course
        // name.
        tvName.setText((layoutPosition + 1) + "  " + item.course_name);

        tvTime.setText("时间：" + TimeUtils.getDateToStringTwo(item.end_time));
    }
}
