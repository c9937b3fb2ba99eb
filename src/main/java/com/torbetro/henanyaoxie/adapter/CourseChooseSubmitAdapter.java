/*
 * Binds each selected course to a numbered row with its name and class hours; the number is
 * layoutPosition plus one, so position 0 reads "1、" followed by the name.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseBaseBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class CourseChooseSubmitAdapter extends SuperAdapter<CourseBaseBean> {
    public CourseChooseSubmitAdapter(Context context, List<CourseBaseBean> items) {
        super(context, items, R.layout.layout_course_choose_submit_item);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, CourseBaseBean item) {
        ((TextView) holder.findViewById(R.id.tvName)).setText((layoutPosition + 1) + "、" + item.name);
        ((TextView) holder.findViewById(R.id.tvCredit)).setText(item.class_hour + "学时");
    }
}
