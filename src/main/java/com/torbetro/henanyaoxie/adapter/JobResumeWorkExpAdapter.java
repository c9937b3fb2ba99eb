/*
 * Lists the work entries inside JobResumeAdapter's work section, showing company, date range, job
 * name and description for each entry. A null item, which the parent appends only in edit mode, is
 * drawn as a fixed "add work experience" placeholder. Clicks are wired by the parent through
 * setOnItemClickListener, which gets the position back from this adapter's items.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ResumeWorkExperBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.List;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class JobResumeWorkExpAdapter extends SuperAdapter<ResumeWorkExperBean> {

    public JobResumeWorkExpAdapter(Context context, List<ResumeWorkExperBean> items) {
        super(context, items, new IMulItemViewType<ResumeWorkExperBean>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, ResumeWorkExperBean resumeWorkExperBean) {
                // Null is the add-row marker; every real entry is type 0.
                if (resumeWorkExperBean == null) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == 0) {
                    return R.layout.layout_work_exp_list_item;
                } else {
                    return R.layout.layout_job_empty_tip;
                }
            }
        });
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ResumeWorkExperBean item) {
        // The date line joins work_time_start and work_time_end through TimeUtils.twoTimeShow, and
        // the description fills tvContent.
        if (viewType == 0) {
            ((TextView) holder.findViewById(R.id.tvCompany)).setText(item.work_company_name);
            ((TextView) holder.findViewById(R.id.tvTime)).setText(TimeUtils.twoTimeShow(item.work_time_start, item.work_time_end));
            ((TextView) holder.findViewById(R.id.tvWork)).setText(item.work_job_name);
            ((TextView) holder.findViewById(R.id.tvContent)).setText(item.work_des);
        } else {
            TextView tvAddTip = (TextView) holder.findViewById(R.id.tvAddTip);
            TextView tvTip = (TextView) holder.findViewById(R.id.tvTip);
            // The placeholder text is constant because this adapter only ever holds work entries.
            holder.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
            tvAddTip.setText("添加工作经历");
            tvTip.setText("应届毕业生课填写实习经历或校内活动经历");
        }
    }
}
