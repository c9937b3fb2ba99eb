/*
 * Fills a job row from a JobBean. Each company_welfare entry becomes a tag TextView placed in a
 * FlowLayout. The row also shows the job title, salary range, company name, a location line with
 * work_age and work_record, a view count, and the company logo or a default icon.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.JobBean;
import com.torbetro.henanyaoxie.utils.CircleImageView;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.view.FlowLayout;
import com.bumptech.glide.Glide;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class JobAdapter extends SuperAdapter<JobBean> {

    /**
     * Kept so one tag view can be inflated for each welfare entry.
     */
    private LayoutInflater mInflater;

    public JobAdapter(Context context, List<JobBean> items) {
        super(context, items, R.layout.layout_job_item);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, JobBean bean) {
        FlowLayout flowLayout = viewHolder.findViewById(R.id.flowLayout);
        flowLayout.removeAllViews();//防止复用重复添加view导致数据错乱
        // A null or empty welfare list leaves the FlowLayout with no tags.
        if (bean.company_welfare != null && bean.company_welfare.size() > 0) {
            for (int index = 0; index < bean.company_welfare.size(); index++) {
                // Inflating with flowLayout as the parent but without attaching gives the tag that
                // layout's params; addView then attaches it once.
                TextView tvWelfare = (TextView) mInflater.inflate(R.layout.layout_flowlayout_textview, flowLayout, false);
                tvWelfare.setText(bean.company_welfare.get(index));
                flowLayout.addView(tvWelfare);
            }
        }
        TextView tvJobName = viewHolder.findViewById(R.id.tvJobName);
        tvJobName.setText(bean.company_job);

        TextView tvAmount = viewHolder.findViewById(R.id.tvAmount);
        // For amount_min 5 and amount_max 8 the text is "5-8K".
        tvAmount.setText(bean.amount_min + "-" + bean.amount_max + "K");

        TextView tvCompany = viewHolder.findViewById(R.id.tvCompany);
        tvCompany.setText(bean.company_name);

        TextView tvRequire = viewHolder.findViewById(R.id.tvRequire);
        // An empty city_name falls back to province_name. Each part is separated by five spaces.
        if(TextUtils.isEmpty(bean.city_name)) {
            tvRequire.setText(bean.province_name + "     " + bean.work_age + "     " + bean.work_record);
        }else {
            tvRequire.setText(bean.city_name + "     " + bean.work_age + "     " + bean.work_record);
        }
        TextView tvNum = viewHolder.findViewById(R.id.tvNum);
        tvNum.setText(ResumeJobUtils.getWatchNum(bean.view_num));

        CircleImageView imgIcon = viewHolder.findViewById(R.id.imgIcon);
        // A null or empty company_img sets the default icon, replacing any image a reused row
        // held.
        if (TextUtils.isEmpty(bean.company_img)) {
            imgIcon.setImageResource(R.mipmap.icon_default_job);
        } else {
            Glide.with(mContext).load(bean.company_img).into(imgIcon);
        }

    }
}
