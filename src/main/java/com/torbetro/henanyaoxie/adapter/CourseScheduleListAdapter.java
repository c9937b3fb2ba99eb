/*
 * Shows lessons as one name per row and highlights one selected row. Tapping a row reports that
 * lesson and its index to a CoursePlayerLisener, moves the highlight there and redraws every row.
 * The selected index lives in the adapter and is read on each bind to pick the text color. Each
 * holder stores the position it was last bound to, for use by its click handler.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CourseScheduleBean;

import java.util.List;

public class CourseScheduleListAdapter extends RecyclerView.Adapter<CourseScheduleListAdapter.ViewHolder> {

    private Context mContext;
    private List<CourseScheduleBean.LessonInfoBean> mData;
    private CoursePlayerLisener mLisener;
    /**
     * Index of the highlighted row. It is 0 by default, so the first lesson starts highlighted,
     * and update does not reset it.
     */
    private int mSelectPos=0;

    public CourseScheduleListAdapter(List<CourseScheduleBean.LessonInfoBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    /**
     * Must be called before any row holder is created, because the click handler is attached only
     * in the ViewHolder constructor and only when the listener is non-null.
     */
    public void setListener(CoursePlayerLisener listener) {
        mLisener = listener;
    }

    public void update(List<CourseScheduleBean.LessonInfoBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CourseScheduleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_course_schedule_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CourseScheduleListAdapter.ViewHolder holder, final int position) {

        holder.tvCourseName.setText(mData.get(position).name);
        // Saved because the click handler is set once per holder and must use the index of the row
        // this recycled holder currently shows.
        holder.position=position;

        if(mSelectPos==position){
            holder.tvCourseName.setTextColor(mContext.getResources().getColor(R.color.color_2B97E0));
        }else {
            holder.tvCourseName.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseName;
        private int position;
        public ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);

            //设置监听
            if(mLisener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLisener.clickPlayer(mData.get(position),position);
                        // The whole list is redrawn so the previously selected row loses the
                        // highlight color and the tapped row gains it.
                        mSelectPos=position;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public interface CoursePlayerLisener {
        void clickPlayer(CourseScheduleBean.LessonInfoBean infoBean,int position);
    }
}
