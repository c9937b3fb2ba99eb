/*
 * Binds a JobFairBean into a row showing its name, time span and address.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.JobFairBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class JobFairAdapter extends SuperAdapter<JobFairBean> {

    public JobFairAdapter(Context context, List<JobFairBean> items) {
        super(context, items, R.layout.layout_job_fair_item);
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, JobFairBean bean) {
        TextView tvName=viewHolder.findViewById(R.id.tvName);
        TextView tvTime=viewHolder.findViewById(R.id.tvTime);
        TextView tvAddress=viewHolder.findViewById(R.id.tvAddress);
        tvName.setText(bean.job_name);
        // The start and end times are joined with " - ", for example "9:00 - 17:00".
        tvTime.setText(bean.meet_time_start+" - "+bean.meet_time_end);
        tvAddress.setText(bean.job_addr);
    }
}
