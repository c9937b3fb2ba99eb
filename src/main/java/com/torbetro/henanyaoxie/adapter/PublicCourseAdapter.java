/*
 * Binds a list of PublicCourseBean records to course cards in a RecyclerView, and the type string
 * given to the constructor switches between two display modes. In the "all" mode each card shows
 * the right-hand action area, a bind marker when is_bind is 1, the real progress percentage and a
 * pass or fail label taken from the test field. Any other type hides the action area and the
 * marker, and shows a fixed 100% with a pass label. The study and exam buttons forward clicks to a
 * CourseClickListener, which has to be set before rows are bound to reach them.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.PublicCourseBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class PublicCourseAdapter extends RecyclerView.Adapter<PublicCourseAdapter.ViewHolder> {
    /**
     * Stored exactly as passed in, so the caller's later edits to this list show up only after the
     * adapter is notified.
     */
    private List<PublicCourseBean> adapterDatas;
    private Context mContext;
    /**
     * Mode selector compared with "all" during every bind; type.equals is called on it, so it must
     * be non-null.
     */
    private String type;
    private CourseClickListener mListener;

    public PublicCourseAdapter(Context mContext, String type, List<PublicCourseBean> adapterDatas) {
        this.mContext = mContext;
        this.type = type;
        this.adapterDatas = adapterDatas;
    }

    /**
     * Takes effect only for rows bound after this call, because onBindViewHolder attaches click
     * handlers only while the listener is non-null.
     */
    public void setListener(CourseClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public PublicCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.public_course_adapter_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PublicCourseAdapter.ViewHolder holder, int i) {
        final PublicCourseBean dataBean = adapterDatas.get(i);
        // Button state follows progress. A value of 0 gives the start-study text and hides the
        // exam button. A value of 100 gives the review text and shows the exam button only while
        // test is not "1". Any other value, such as 45, gives the continue-study text with the
        // exam button hidden.
        if (type.equals("all")) {
            holder.right_ly.setVisibility(View.VISIBLE);
            if (dataBean.getProgress() == 0) {
                holder.btnStudy.setText("开始学习");
                holder.btnExam.setVisibility(View.GONE);
            } else if (dataBean.getProgress() == 100) {
                // Putting the literal first keeps a null test from throwing; a null test counts as
                // not passed, so the exam button is shown.
                if (!"1".equals(dataBean.getTest())) {
                    holder.btnStudy.setText("开始复习");
                    holder.btnExam.setVisibility(View.VISIBLE);

                } else {
                    holder.btnStudy.setText("开始复习");
                    holder.btnExam.setVisibility(View.GONE);
                }
            } else {
                holder.btnStudy.setText("继续学习");
                holder.btnExam.setVisibility(View.GONE);
            }
        } else {
            holder.right_ly.setVisibility(View.GONE);
        }
        if (type.equals("all")) {
            if (dataBean.getIs_bind() == 1) {
                holder.bind_iv.setVisibility(View.VISIBLE);
            } else {
                holder.bind_iv.setVisibility(View.GONE);
            }
        } else {
            holder.bind_iv.setVisibility(View.GONE);
        }
        //课程类型 1文本课程 其他为视频课程
        if (dataBean.getType() == 1) {
            holder.course_type.setText("文本课程: ");
            holder.text_tag.setVisibility(View.VISIBLE);
            holder.text_num.setVisibility(View.VISIBLE);
            holder.text_num.setText(dataBean.getWord_length() + "");
        } else {
            holder.course_type.setText("视频课程: ");
            holder.text_tag.setVisibility(View.GONE);
            holder.text_num.setVisibility(View.GONE);
        }
        holder.time.setText("时长:" + dataBean.length + "分钟");
        holder.course_name.setText(dataBean.getName());
        // An empty or null thumbnail URL skips Glide and sets the default icon directly, so a
        // recycled row never keeps the previous row's image.
        if (!TextUtils.isEmpty(dataBean.getOss_thumb())) {
            Glide.with(mContext).load(dataBean.getOss_thumb())
                    .placeholder(R.mipmap.icon_choose_course_default)
                    .error(R.mipmap.icon_choose_course_default)
                    .into(holder.course_iv);
        } else {
            holder.course_iv.setImageResource(R.mipmap.icon_choose_course_default);
        }

        holder.tvScore.setText(dataBean.class_hour);

        // Outside the "all" mode the progress label is always the fixed 100%.
        if (type.equals("all")) {
            holder.seek.setText(dataBean.getProgress() + "%");
        } else {
            holder.seek.setText("100%");
        }

        if (type.equals("all")) {
            if ("1".equals(dataBean.getTest())) {
                holder.grade.setText("合格");
            } else {
                holder.grade.setText("不合格");
            }
        } else {
            holder.grade.setText("合格");
        }


        // Each bind replaces the button handlers so they capture this row's bean rather than the
        // bean from the holder's earlier binding.
        if (mListener != null) {
            holder.btnStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This adapter always passes false as the second argument.
                    mListener.clickStudy(dataBean, false);
                }
            });

            holder.btnExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.clickExam(dataBean);
                }
            });
        }
    }

    /**
     * 获取列表的总数
     */
    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, since size() is called on it here.
        return adapterDatas.size();
    }

    /**
     * item中的点击事件的监听接口
     */
    public interface CourseClickListener {
        void clickStudy(PublicCourseBean dataBean, boolean isRead);

        void clickExam(PublicCourseBean dataBean);
    }

    /**
     * 继承RecyclerView.ViewHolder ，对页面上的控件进行实例化
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView course_type;
        TextView course_name;
        ImageView course_iv;
        ImageView bind_iv;
        TextView tvScore;
        TextView time;
        TextView text_num;
        TextView text_tag;
        TextView grade;
        TextView seek;
        RelativeLayout right_ly;
        Button btnStudy;
        Button btnExam;

        /**
         * Looks up every child view once per holder, so repeated binds reuse these references
         * instead of searching the layout again.
         */
        public ViewHolder(View v) {
            super(v);
            course_type = v.findViewById(R.id.course_type);
            course_name = v.findViewById(R.id.course_name);
            course_iv = v.findViewById(R.id.course_iv);
            bind_iv = v.findViewById(R.id.bind_iv);
            tvScore = v.findViewById(R.id.tvScore);
            time = v.findViewById(R.id.time);
            text_num = v.findViewById(R.id.text_num);
            text_tag = v.findViewById(R.id.text_tag);
            grade = v.findViewById(R.id.grade);
            seek = v.findViewById(R.id.seek);
            right_ly = v.findViewById(R.id.right_ly);
            btnStudy = v.findViewById(R.id.btnStudy);
            btnExam = v.findViewById(R.id.btnExam);
        }
    }

}
