/*
 * Lists one section's education or training entries inside the nested RecyclerView of
 * JobResumeAdapter. Real entries use the list-item layout, and a null entry, which the parent
 * appends in edit mode, becomes an add placeholder. mType carries the parent's view type and only
 * changes the placeholder's wording.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.TrainExpBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import java.util.List;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class JobResumeTrainExpAdapter extends SuperAdapter<TrainExpBean> {

    /**
     * Parent's view type: 1 selects the education wording for the add row, and any other value the
     * training wording.
     */
    private int mType;

    public JobResumeTrainExpAdapter(Context context, List<TrainExpBean> items, int type) {
        super(context, items, new IMulItemViewType<TrainExpBean>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int i, TrainExpBean resumeWorkExperBean) {
                // Null marks the trailing add row; every real entry is type 0.
                if (resumeWorkExperBean == null) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == 0) {
                    return R.layout.layout_train_exp_list_item;
                } else {
                    return R.layout.layout_job_empty_tip;
                }
            }
        });
        mType = type;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, TrainExpBean item) {
        if (viewType == 0) {
            TextView tvName = (TextView) holder.findViewById(R.id.tvName);
            TextView tvTime = (TextView) holder.findViewById(R.id.tvTime);
            TextView tvPro = (TextView) holder.findViewById(R.id.tvPro);
            // A wrapper whose trainExperBean is null is read as education, so its eduExperBean
            // must then be set.
            if (item.trainExperBean != null) {
                tvName.setText(item.trainExperBean.train_company_name);
                tvTime.setText(TimeUtils.twoTimeShow(item.trainExperBean.train_time_start, item.trainExperBean.train_time_end));
                tvPro.setText(item.trainExperBean.train_work_name);
            } else {
                tvName.setText(item.eduExperBean.teach_school);
                // Education shows only its end time, while training shows a start-to-end range
                // formatted by TimeUtils.twoTimeShow.
                tvTime.setText(item.eduExperBean.teach_time_end);
                tvPro.setText(item.eduExperBean.teach_major);
            }
        } else {
            String addTip = "";
            String tip = "";
            TextView tvAddTip;
            TextView tvTip;
            if (mType == 1) {
                addTip = "添加教育经历";
                tip = "从最高学历写起";
            } else {
                addTip = "添加培训经历";
                tip = "请填写和求职意向匹配的相关证书";
            }

            tvAddTip = (TextView) holder.findViewById(R.id.tvAddTip);
            tvTip = (TextView) holder.findViewById(R.id.tvTip);
            // The divider is turned on for the placeholder row each time it is bound.
            holder.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
            tvAddTip.setText(addTip);
            tvTip.setText(tip);
        }
    }
}
