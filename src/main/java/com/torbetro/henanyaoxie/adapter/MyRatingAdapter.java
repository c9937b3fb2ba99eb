/*
 * Lists face-to-face courses with their place, class name, fixed credit text, and schedule state,
 * using layout_my_rating_item. A button on each row either opens an existing rating or starts a
 * new one. MyRatingCallBack is the contract for those two actions, and MyNetRatingAdapter reuses
 * it.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseCommonBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class MyRatingAdapter extends SuperAdapter<CourseCommonBean.CourseInfoBean> {

    /**
     * Set through setCallBack and may stay null, in which case button clicks do nothing.
     */
    private MyRatingCallBack mCallBack;

    public MyRatingAdapter(Context context, List<CourseCommonBean.CourseInfoBean> items) {
        super(context, items, R.layout.layout_my_rating_item);
    }

    public void setCallBack(MyRatingCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onBind(final SuperViewHolder holder, int viewType, int layoutPosition, final CourseCommonBean.CourseInfoBean item) {
        TextView tvPlace = (TextView) holder.findViewById(R.id.tvPlace);
        TextView tvCourse = (TextView) holder.findViewById(R.id.tvCourse);
        TextView tvCredit = (TextView) holder.findViewById(R.id.tvCredit);
        TextView tvState = (TextView) holder.findViewById(R.id.tvState);
        TextView tvButton = (TextView) holder.findViewById(R.id.tvButton);


        tvPlace.setText("面授点：" + item.place_name);
        tvCourse.setText("班次：" + item.course_name);
        // The credit text is a fixed string and does not read any field of the item.
        tvCredit.setText("学分：15分");
        tvState.setText("状态：" + item.schedule);

        // A null comment selects the filled "待评价" style and the toRating action. Any non-null
        // comment selects the outlined "查看评价" style and the seeRating action.
        boolean isFinishRate = true;
        if (item.comment != null){
            tvButton.setTextColor(mContext.getResources().getColor(R.color.tab_select));
            tvButton.setBackgroundResource(R.mipmap.icon_oval_empty_bg);
            tvButton.setText("查看评价");
        } else {
            tvButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            tvButton.setBackgroundResource(R.mipmap.icon_oval_bg);
            tvButton.setText("待评价");
            isFinishRate = false;
        }

        final boolean finalIsFinishRate = isFinishRate;
        // A new listener replaces the old one on each bind, so the captured item and flag always
        // match the row as currently shown.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Receives rating clicks from both rating adapters. toRating is for items without a comment,
     * and seeRating is for items that already have one.
     */
    public interface MyRatingCallBack {
        void toRating(CourseCommonBean.CourseInfoBean item);

        void seeRating(CourseCommonBean.CourseInfoBean item);
    }

}
