/*
 * Lists face-to-face courses to choose from, showing the name, start time, place and an enrolment
 * count whose enrolled figure is coloured. update swaps in a new list and redraws everything.
 * Detail and sign-up taps pass the row's bean to ChooseFaceCourseListener.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.FaceCourseChoossBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.List;

public class FaceCourseChooseAdpater extends RecyclerView.Adapter<FaceCourseChooseAdpater.ViewHolder> {

    private List<FaceCourseChoossBean.FaceCourseBean> mData;
    private Context mContext;

    private ChooseFaceCourseListener mListener;

    public FaceCourseChooseAdpater(List<FaceCourseChoossBean.FaceCourseBean> data, Context context){
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(ChooseFaceCourseListener listener){
        this.mListener = listener;
    }

    /**
     * Keeps the given list reference; a null list shows no rows, since getItemCount treats it as
     * empty.
     */
    public void update(List<FaceCourseChoossBean.FaceCourseBean> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_facecourse_choose_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FaceCourseChoossBean.FaceCourseBean bean = mData.get(position);
        holder.tvType.setText(bean.name);
        holder.tvTime.setText(TimeUtils.getDateToStringTwo(bean.start_time));
        holder.tvPlace.setText(bean.position);
        String enrollNum = bean.has_number;
        // An empty or null count is shown as 0, which also keeps the span bounds below within the
        // text.
        if(TextUtils.isEmpty(enrollNum)){
            enrollNum = "0";
        }
        SpannableString style = new SpannableString("已报名"+enrollNum+" / 总数"+bean.limit_number);
        // The span starts at 3 because "已报名" is three characters long, and it covers exactly the
        // count; e.g. "12" colours characters 3 and 4.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#2B97E0")), 3, 3+enrollNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvNum.setText(style);
        // Clicks are wired only when a listener exists at bind time, so set it before the list is
        // shown.
        if(mListener != null){

            holder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.lookDetail(bean);
                }
            });
            holder.tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.signUp(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvType,tvNum,tvTime,tvPlace,tvDetail,tvSubmit;
        public ViewHolder(View view){
            super(view);
            tvType = (TextView) view.findViewById(R.id.tvType);
            tvNum = (TextView) view.findViewById(R.id.tvNum);

            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvPlace = (TextView) view.findViewById(R.id.tvPlace);

            tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        }

    }

    public interface ChooseFaceCourseListener{

        void lookDetail(FaceCourseChoossBean.FaceCourseBean bean);

        void signUp(FaceCourseChoossBean.FaceCourseBean bean);
    }

}
