/*
 * Fills a list with lessons, each row showing the lesson name and a speaker line built from the
 * lesson's teacher field. update replaces the list wholesale and redraws every row, and rows have
 * no click handling.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseInfoDetailBean;

import java.util.List;

public class CurriculumListAdapter extends RecyclerView.Adapter<CurriculumListAdapter.ViewHolder> {

    private Context mContext;
    private List<CourseInfoDetailBean.LessonBean> mData;

    public CurriculumListAdapter(List<CourseInfoDetailBean.LessonBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    /**
     * Replaces the list reference rather than copying it. Passing null shows no rows, since
     * getItemCount treats null as zero.
     */
    public void update(List<CourseInfoDetailBean.LessonBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CurriculumListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_curriculum_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CurriculumListAdapter.ViewHolder holder, final int position) {

        // Each bind reads the lesson at this position directly, so the list must not shrink
        // between getItemCount and binding without a call to update.
        CourseInfoDetailBean.LessonBean dataBean = mData.get(position);

        holder.tvTitle.setText(dataBean.name);
        // The speaker label is prepended to the teacher value in code, not in the layout.
        holder.tvTeacher.setText("主讲人: " + dataBean.teacher);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTeacher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTeacher = itemView.findViewById(R.id.tvTeacher);
        }
    }

}
