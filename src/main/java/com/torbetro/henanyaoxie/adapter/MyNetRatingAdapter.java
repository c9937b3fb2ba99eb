/*
 * Lists courses for rating, with one row per CourseInfoBean. Each row shows a 1-based position,
 * the course name, the credit, and a state button. The button style and its click action depend
 * only on whether the item already has a comment. Clicks are passed to an optional
 * MyRatingAdapter.MyRatingCallBack, so this adapter and MyRatingAdapter share one callback
 * contract.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseCommonBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class MyNetRatingAdapter extends SuperAdapter<CourseCommonBean.CourseInfoBean> {

    /**
     * Stays null until setCallBack is called, and clicks are ignored while it is null.
     */
    private MyRatingAdapter.MyRatingCallBack mCallBack;

    public MyNetRatingAdapter(Context context, List<CourseCommonBean.CourseInfoBean> items) {
        super(context, items, R.layout.layout_net_rating_item);
    }

    public void setCallBack(MyRatingAdapter.MyRatingCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onBind(final SuperViewHolder holder, int viewType, final int layoutPosition, final CourseCommonBean.CourseInfoBean item) {
        final TextView tvPos = (TextView) holder.findViewById(R.id.tvPos);
        TextView tvName = (TextView) holder.findViewById(R.id.tvName);
        TextView tvCredit = (TextView) holder.findViewById(R.id.tvCredit);

        TextView tvState = (TextView) holder.findViewById(R.id.tvState);

        // A 1-based index followed by an enumeration comma, so position 2 shows "3、".
        tvPos.setText((layoutPosition + 1) + "、");
        tvCredit.setText(Html.fromHtml("学分：<font color='#337ffe'>"+item.credit+"</font>"));
        tvName.setText(item.course_name);

        // A non-null comment counts as already rated, whatever the comment holds. A null comment
        // means the item still needs a rating.
        boolean isFinishRate = true;
        if (item.comment != null){
            tvState.setTextColor(mContext.getResources().getColor(R.color.tab_select));
            tvState.setBackgroundResource(R.mipmap.icon_oval_empty_bg);
            tvState.setText("查看评价");
        } else {
            tvState.setTextColor(mContext.getResources().getColor(R.color.color_white));
            tvState.setBackgroundResource(R.mipmap.icon_oval_bg);
            tvState.setText("待评价");
            isFinishRate = false;
        }

        // The flag is copied into a final local so the click listener can capture it. The listener
        // is rebound on every bind, so a recycled row never keeps the previous item's action.
        final boolean finalIsFinishRate = isFinishRate;
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so a callback set after binding still
                // receives clicks.
                if (mCallBack != null){
                    if (finalIsFinishRate){
                        mCallBack.seeRating(item);
                    }else{
                        mCallBack.toRating(item);
                    }
                }
            }
        });
    }

}
