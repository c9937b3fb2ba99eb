/*
 * Lists elective courses and lets the user pick courses to study and, among those, courses to
 * waive using a giving score. Picks are kept as lists of course ids: courses already enrolled (set
 * from outside), courses picked here, and waived courses. Waived courses stay a subset of picked
 * ones, since cancelling a pick drops its waiver too. Each button tap edits these lists, reports
 * updated counts to a SelectCourseListener and redraws every row. Once picked plus enrolled
 * courses reach six, the listener also receives all three lists.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.WebCourseChooseBean;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ElectiveListAdapter extends RecyclerView.Adapter<ElectiveListAdapter.ViewHolder> {

    private Context mContext;
    private List<WebCourseChooseBean.WebChooseBean> mData;
    private SelectCourseListener mListener;
    /**
     * Ids of courses marked for waiver; each one costs 2 points of mGivingScore.
     */
    private List<String> mGivingList;
    private List<String> mSelectList;
    private List<String> mStudyedList;
    /**
     * Points available for waivers. While it is 0 or less, the waiver button stays hidden on every
     * row.
     */
    private int mGivingScore;


    public ElectiveListAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        mData = data;
        mContext = context;
        mGivingList = new ArrayList<>();
        mSelectList = new ArrayList<>();
        mStudyedList = new ArrayList<>();
    }

    public void update(List<WebCourseChooseBean.WebChooseBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    public void setListener(SelectCourseListener listener) {
        mListener = listener;
    }

    public void setGivingScore(int score) {
        mGivingScore = score;
    }

    /**
     * Replaces the enrolled ids with those from the given list, and null clears them. It does not
     * redraw, so labels change on the next bind.
     */
    public void setStudyedCourse(List<WebCourseChooseBean.WebChooseBean> list){
        mStudyedList.clear();
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
                mStudyedList.add(list.get(i).course_id);
            }
        }
    }

    /**
     * Walks mData in order and keeps each course whose id is picked or enrolled. Ids absent from
     * the current data are dropped, and the result follows list order rather than pick order.
     */
    public List<WebCourseChooseBean.WebChooseBean> getSelectData() {
        List<WebCourseChooseBean.WebChooseBean> mSelectData = new ArrayList<>();
        List<String> list = new ArrayList<>();
        if(mSelectList!=null)list.addAll(mSelectList);
        if(mStudyedList!=null)list.addAll(mStudyedList);
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                String course_id = mData.get(i).course_id;
                if (list.contains(course_id)) {
                    mSelectData.add(mData.get(i));
                }
            }
        }

        return mSelectData;
    }

    @Override
    public ElectiveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_elective_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ElectiveListAdapter.ViewHolder holder, final int position) {

        final WebCourseChooseBean.WebChooseBean dataBean = mData.get(position);

        holder.tvTitle.setText(dataBean.name);

        String icon = dataBean.thumb;
        if(!TextUtils.isEmpty(icon)){
            Glide.with(mContext).load(icon)
                    .placeholder(R.mipmap.icon_default_banner)
                    .error(R.mipmap.icon_default_banner)
                    .into(holder.imgIcon);
        }else {
            holder.imgIcon.setImageResource(R.mipmap.icon_default_banner);
        }

        SpannableString spanCredit;
        if(!TextUtils.isEmpty(dataBean.credit)){
            spanCredit=new SpannableString("学分："+dataBean.credit);
        }else{
            spanCredit=new SpannableString("学分：0");
        }
        // Coloring starts at index 3, the length of the fixed credit prefix, so only the credit
        // value after it is blue; with a credit of 5 just the 5 is colored.
        spanCredit.setSpan(new ForegroundColorSpan(Color.parseColor("#2B97E0")),3,spanCredit.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCredit.setText(spanCredit);

        //给分状态
        if(mGivingScore>0 && mSelectList.contains(dataBean.course_id)){

            // The waiver button appears only for courses picked here while waiver points exist,
            // never for enrolled or unpicked courses.
            holder.btnAddF.setVisibility(View.VISIBLE);

            //取消/加入状态
            if(mGivingList.contains(dataBean.course_id)){
                holder.btnAddF.setText("取消免修");
            }else{
                holder.btnAddF.setText("加入免修");
            }
        }else{
            holder.btnAddF.setVisibility(View.GONE);
        }

        //学习状态
        if(mSelectList.contains(dataBean.course_id)){
            // The button label doubles as state. The click handler reads it back to decide whether
            // to cancel, add or refuse, so these texts must match the strings compared there.
            holder.btnAddStudy.setText("取消学习");
        }else if(mStudyedList!=null && mStudyedList.contains(dataBean.course_id)){
            holder.btnAddStudy.setText("已报课");
        }else{
            holder.btnAddStudy.setText("加入学习");
        }

        // Handlers are attached only if a listener was registered before this bind. They are set
        // again on every bind so each one captures the current row's course.
        if(mListener!=null){
            holder.btnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.tryStudy(dataBean);
                }
            });
            holder.btnAddStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = holder.btnAddStudy.getText().toString();
                    // Count of picked plus enrolled courses before this tap; the six-course limit
                    // is checked against it.
                    int credit = mSelectList.size()+(mStudyedList==null?0:mStudyedList.size());
                    if(action.equals("取消学习")){
                        mSelectList.remove(dataBean.course_id);
                        ToastUtil.showShort(mContext,"已取消加入学习");

                        //同步取消免修
                        if(mGivingList.contains(dataBean.course_id)){
                            mGivingList.remove(dataBean.course_id);
                        }
                        credit--;

                        // Reports 3+2×count and 2+count for the new count; for example, dropping
                        // from 4 to 3 courses reports 9 and 5.
                        mListener.selectCreditNum(3+credit*2,2+credit);

                    }else if(action.equals("加入学习")){
                        // Adding is allowed only below six courses. At six the tap changes nothing
                        // but still reaches the six-course notice below.
                        if(credit<6){
                            mSelectList.add(dataBean.course_id);
                            ToastUtil.showShort(mContext,"成功加入学习");
                            credit++;

                            mListener.selectCreditNum(3+credit*2,2+credit);

                        }
                    }else{
                        ToastUtil.showShort(mContext,"该课程不能取消加入学习");
                    }

                    //选满6门后通知监听
                    if(credit>=6){
                        // Fires on every tap made while six or more courses are held, not only on
                        // the tap that reaches six, so the listener may receive it repeatedly.
                        mListener.selectFinish(mGivingList,mSelectList,mStudyedList);
                    }

                    Log.e("-------","---111111---"+credit);
                    notifyDataSetChanged();
                }
            });
            holder.btnAddF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = holder.btnAddF.getText().toString();
                    int credit = mSelectList.size()+(mStudyedList==null?0:mStudyedList.size());

                    if(action.equals("加入免修")){

                        //每门免修消耗2分
                        int score = 2;
                        // A new waiver is accepted while the score exceeds 2 times the waivers
                        // already held. With a score of 4 and one waiver held, 4-4=0 > -2 accepts
                        // a second; with two held, 4-6=-2 refuses a third.
                        if(mGivingScore-score*(mGivingList.size()+1)>-score){

                            mGivingList.add(dataBean.course_id);
                            ToastUtil.showShort(mContext,"成功加入免修");

                            // Waiver changes leave the course count unchanged, so the same values
                            // are reported again.
                            mListener.selectCreditNum(3+credit*2,2+credit);
                        }else{
                            ToastUtil.showShort(mContext,"剩余赠与分数不足");
                        }
                    }else{
                        mGivingList.remove(dataBean.course_id);
                        ToastUtil.showShort(mContext,"已取消加入免修");

                        mListener.selectCreditNum(3+credit*2,2+credit);
                    }

                    //选满6门后通知监听
                    if(credit>=6){
                        mListener.selectFinish(mGivingList,mSelectList,mStudyedList);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgIcon;
        TextView tvTitle;
        TextView tvCredit;
        Button btnTry;
        Button btnAddStudy;
        Button btnAddF;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            btnTry= itemView.findViewById(R.id.btnTry);
            btnAddStudy= itemView.findViewById(R.id.btnAddStudy);
            btnAddF= itemView.findViewById(R.id.btnAddF);
        }
    }

    public interface SelectCourseListener{
        void selectCreditNum(int score,int num);
        void selectFinish(List<String> givingList,List<String> stydyList,List<String> studyedList);
        void tryStudy(WebCourseChooseBean.WebChooseBean studyData);
    }

}
