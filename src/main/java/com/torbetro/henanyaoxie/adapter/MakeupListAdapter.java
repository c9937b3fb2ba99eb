/*
 * Shows a list of MakeupBean records, each as a row with year, time, state text and a picture
 * loaded by Glide. Rows are inflated in onCreateViewHolder, their views cached in ViewHolder and
 * filled in onBindViewHolder. replaceData swaps in new contents and redraws every row.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.MakeupInfoBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MakeupListAdapter extends RecyclerView.Adapter<MakeupListAdapter.ViewHolder> {

    /**
     * Holds the caller's list object itself; replaceData clears and refills this same list, so the
     * caller sees those changes.
     */
    private List<MakeupInfoBean.MakeupBean> mData;
    private Context mContext;

    public MakeupListAdapter(List<MakeupInfoBean.MakeupBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    /**
     * data must not be null because addAll is called on it; a null backing list is first replaced
     * by a new one, and notifyDataSetChanged redraws all rows since no finer change is known.
     */
    public void replaceData(List<MakeupInfoBean.MakeupBean> data) {
        if (this.mData != null) {
            this.mData.clear();
        } else {
            this.mData = new ArrayList<>();
        }
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_makeup_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MakeupInfoBean.MakeupBean bean = mData.get(position);
        holder.tvTime.setText(bean.time);
        holder.tvYear.setText(bean.year);
        // Glide loads the picture asynchronously into this row's ImageView, so a recycled row
        // shows the new picture once it has loaded.
        Glide.with(this.mContext)
                .load(bean.pic)
                .into(holder.ivPicture);
        holder.tvState.setText(bean.state);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return this.mData == null ? 0 : this.mData.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvYear, tvTime;
        TextView tvState;
        ImageView ivPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvYear = (TextView) itemView.findViewById(R.id.tvYear);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            this.tvState = (TextView) itemView.findViewById(R.id.tvState);
            this.ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
        }
    }
}
