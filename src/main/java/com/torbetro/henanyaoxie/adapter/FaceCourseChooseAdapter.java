/*
 * Binds a list of face-to-face course offerings, showing the name, enrolled-versus-limit count,
 * teaching period and location. Its detail and enrol buttons hand the row's bean to
 * FaceCourseChooseListener.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.FacePlaceCourseBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class FaceCourseChooseAdapter extends SuperAdapter<FacePlaceCourseBean> {

    private FaceCourseChooseListener mListener;

    public FaceCourseChooseAdapter(Context context, List<FacePlaceCourseBean> data) {
        super(context, data, R.layout.layout_face_course_choose_item);
    }

    public void setListener(FaceCourseChooseListener listener){
        this.mListener = listener;
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, final FacePlaceCourseBean item) {


        TextView tvDetail = (TextView) viewHolder.findViewById(R.id.tvDetail);
        TextView tvEnroll = (TextView) viewHolder.findViewById(R.id.tvEnroll);
        // The buttons are wired only if the listener was set before binding; otherwise this bind
        // gives them no handler.
        if(mListener != null){
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.seeDtail(item);
                }
            });

            tvEnroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.enroll(item);
                }
            });
        }

        TextView tvName = (TextView) viewHolder.findViewById(R.id.tvName);
        tvName.setText(item.name);

        TextView tvEnrollNum = (TextView) viewHolder.findViewById(R.id.tvEnrollNum);
        // Reads e.g. "已报名3/总数20" for has_number 3 and limit_number 20.
        tvEnrollNum.setText("已报名"+item.has_number+"/总数"+item.limit_number);

        TextView tvTime = (TextView) viewHolder.findViewById(R.id.tvTime);
        // The start and end times are each formatted by TimeUtils.getDateToStringTwo and joined
        // with a dash.
        tvTime.setText("授课时间："+ TimeUtils.getDateToStringTwo(item.start_time)+"-"+TimeUtils.getDateToStringTwo(item.end_time));

        TextView tvAddress = (TextView) viewHolder.findViewById(R.id.tvAddress);
        tvAddress.setText(item.position);
    }

    public interface FaceCourseChooseListener{
        void seeDtail(FacePlaceCourseBean bean);

        void enroll(FacePlaceCourseBean bean);
    }
}
