/*
 * Lists the online courses chosen for sign-up. Each row shows a 1-based number, the course name
 * with a required/elective prefix taken from its credit, and the credit followed by "分". The
 * adapter holds the caller's list and reads it directly, with no copying or change notification of
 * its own.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.WebCourseChooseBean;

import java.util.List;

public class NetCourseSignupAdapter extends RecyclerView.Adapter<NetCourseSignupAdapter.ViewHolder> {

    private List<WebCourseChooseBean.WebChooseBean> mData;
    private Context mContext;

    public NetCourseSignupAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_netcourse_sign_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Numbers start at 1, so position 0 shows "1.".
        holder.mTvNum.setText((position + 1) + ".");
        WebCourseChooseBean.WebChooseBean bean = mData.get(position);
        // Only a credit string exactly equal to "1.5" is labelled required. Any other value,
        // including null or "1.50", gets the elective prefix.
        String name = "1.5".equals(bean.credit)?"[必修课]":"[选修课]";
        name += bean.name;
        holder.mTvName.setText(name);
        holder.mTvRecord.setText(bean.credit+"分");
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is bound.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up the three text views once when the view is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvNum;
        TextView mTvName;
        TextView mTvRecord;

        public ViewHolder(View view) {
            super(view);
            mTvNum = view.findViewById(R.id.tvNum);
            mTvName = view.findViewById(R.id.tvName);
            mTvRecord = view.findViewById(R.id.tvRecord);
        }
    }
}
