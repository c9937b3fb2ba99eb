/*
 * Lists the user's online courses with progress, type, duration and a study button. The button's
 * label, the exam button and the passed mark depend on learn_progress, test and exam_num. The year
 * given to setSelectedYear decides, through isRecentTwoYears and isStudyBlocked, whether
 * unfinished courses can still be studied. A blocked row's button is dimmed, and pressing it opens
 * an expiry dialog instead of reaching the listener. Other study and exam presses go to
 * CourseNetClickListener, whose handlers are attached at bind time only if a listener is already
 * set.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.WebCourseTotalBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class CourseNetAdapter extends RecyclerView.Adapter<CourseNetAdapter.ViewHolder> {

    private List<WebCourseTotalBean.WebCourseBean> mData;

    private Context mContext;
    private CourseNetClickListener mListener;
    /**
     * Null until set; null or empty counts as recent, so no course is blocked.
     */
    private String mSelectedYear;
    /**
     * Maps course_type codes to display names. setCourseType does not refresh the list, so new
     * names appear only when rows rebind.
     */
    private Map<String, String> mCourseTypeMap;

    public interface CourseNetClickListener {
        /**
         * isRepeat is true only for finished, unpassed courses with exam_num above 2.
         */
        void clickStudy(WebCourseTotalBean.WebCourseBean bean, boolean isRepeat);

        void clickExam(WebCourseTotalBean.WebCourseBean bean);
    }

    public CourseNetAdapter(List<WebCourseTotalBean.WebCourseBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setListener(CourseNetClickListener listener) {
        mListener = listener;
    }

    public void setSelectedYear(String selectedYear) {
        // An unchanged year (including null to null) skips the redraw; a new year rebinds every
        // row, since blocking depends on it.
        if (TextUtils.equals(mSelectedYear, selectedYear)) {
            return;
        }
        mSelectedYear = selectedYear;
        notifyDataSetChanged();
    }

    public void setCourseType(Map<String, String> type) {
        mCourseTypeMap = type;
    }

    public void update(List<WebCourseTotalBean.WebCourseBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Accepts the current year and the year before. With current year Y, Y-1 and Y return true,
     * while Y-2 and Y+1 return false. Empty or unparsable input also returns true, so it never
     * blocks study.
     */
    private boolean isRecentTwoYears(String courseYear) {
        if (TextUtils.isEmpty(courseYear)) {
            return true;
        }
        try {
            int year = Integer.parseInt(courseYear.trim());
            int currentYear = Integer.parseInt(TimeUtils.getCurrentYear());
            return year >= currentYear - 1 && year <= currentYear;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private boolean isStudyBlocked(WebCourseTotalBean.WebCourseBean bean) {
        // Finished courses (progress 100) stay open in any year; only unfinished courses from
        // older years are blocked.
        return !isRecentTwoYears(mSelectedYear) && bean.learn_progress != 100;
    }

    private void showStudyExpiredDialog() {
        // Has one button that only dismisses the dialog; the message is start-aligned.
        new DialogFactory.TipDialogBuilder(mContext)
                .message(mContext.getString(R.string.course_study_expired_tip))
                .messageTxtGravity(Gravity.START)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                })
                .build()
                .create();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_course_info_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WebCourseTotalBean.WebCourseBean bean = mData.get(position);
        holder.tvTitle.setText(bean.course_name);
        holder.tvCredit.setText(bean.credit);
        holder.tvRate.setText(bean.learn_progress + "%");
        holder.tvTeacher.setText("授课老师:" + bean.teacher);

        if (mCourseTypeMap != null && mCourseTypeMap.containsKey(bean.course_type)) {
            holder.tvType.setText("类型:" + mCourseTypeMap.get(bean.course_type));
        } else {
            holder.tvType.setText("类型:");
        }

        holder.tvTime.setText("时长:" + bean.length + "分钟  学时:" + bean.class_hour + "学时");

        // Glide uses the default image as placeholder and on error; the else branch resets
        // recycled rows that have no thumbnail.
        if (!TextUtils.isEmpty(bean.oss_thumb)) {
            Glide.with(mContext).load(bean.oss_thumb).placeholder(R.mipmap.icon_choose_course_default)
                    .error(R.mipmap.icon_choose_course_default)
                    .into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.mipmap.icon_choose_course_default);
        }

        boolean isRepeat = false;
        // 0 means not started, 100 means finished, and anything else means in progress.
        if (bean.learn_progress == 0) {

            holder.btnStudy.setText("开始学习");
            holder.btnExam.setVisibility(View.GONE);
            holder.qualified_iv.setVisibility(View.GONE);
        } else if (bean.learn_progress == 100) {
            // A test value of "1" marks the course as passed: review label, qualified mark, no
            // exam button.
            if ("1".equals(bean.test)) {
                holder.btnStudy.setText("开始复习");
                holder.btnExam.setVisibility(View.GONE);
                holder.qualified_iv.setVisibility(View.VISIBLE);
            } else {
                // While unpassed, an exam_num of 0 to 2 keeps the exam button. From 3 on, the
                // course must be relearned, and isRepeat is set.
                if (bean.exam_num > 2) {
                    holder.btnStudy.setText("重新学习");
                    holder.btnExam.setVisibility(View.GONE);
                    holder.qualified_iv.setVisibility(View.GONE);
                    isRepeat = true;
                } else {
                    holder.btnStudy.setText("开始复习");
                    holder.btnExam.setVisibility(View.VISIBLE);
                    holder.qualified_iv.setVisibility(View.GONE);
                }
            }
        } else {
            holder.btnStudy.setText("继续学习");
            holder.btnExam.setVisibility(View.GONE);
            holder.qualified_iv.setVisibility(View.GONE);
        }
        // Computed at bind time; after a year change, setSelectedYear rebinds so the value is
        // refreshed.
        final boolean studyBlocked = isStudyBlocked(bean);
        holder.btnStudy.setAlpha(studyBlocked ? 0.5f : 1.0f);
        // A listener set after rows are bound takes effect only when those rows rebind.
        if (mListener != null) {

            final boolean finalIsRepeat = isRepeat;
            holder.btnStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (studyBlocked) {
                        showStudyExpiredDialog();
                        return;
                    }
                    mListener.clickStudy(bean, finalIsRepeat);
                }
            });
            // Exam presses are not gated by studyBlocked.
            holder.btnExam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.clickExam(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvCredit;
        TextView tvRate;
        Button btnStudy;
        ImageView imgIcon;
        Button btnExam;
        TextView tvTeacher;
        TextView tvType;
        ImageView qualified_iv;
        TextView tvTime;
        TextView tvStudyTime;


        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            tvRate = itemView.findViewById(R.id.tvRate);
            btnStudy = itemView.findViewById(R.id.btnStudy);
            btnExam = itemView.findViewById(R.id.btnExam);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            qualified_iv = itemView.findViewById(R.id.qualified_iv);
            tvTeacher = (TextView) itemView.findViewById(R.id.tvTeacher);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvStudyTime = (TextView) itemView.findViewById(R.id.tvStudyTime);
        }
    }
}
