/*
 * Binds the lessons of a face-to-face course, showing each lesson's name and teacher in a simple
 * list.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.FaceCourseDetailBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class FaceCourseChooseDetailAdapter extends SuperAdapter<FaceCourseDetailBean.LessonListBean> {

    public FaceCourseChooseDetailAdapter(Context context, List<FaceCourseDetailBean.LessonListBean> data) {
        super(context, data, R.layout.layout_face_course_choose_detail_item);
    }

    /**
     * Only the name and teacher are read from each LessonListBean.
     */
    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, FaceCourseDetailBean.LessonListBean item) {
        TextView tvTitle = (TextView) viewHolder.findViewById(R.id.tvTitle);
        tvTitle.setText(item.name);

        TextView tvTeacher = (TextView) viewHolder.findViewById(R.id.tvTeacher);
        tvTeacher.setText(item.teacher);
    }
}
