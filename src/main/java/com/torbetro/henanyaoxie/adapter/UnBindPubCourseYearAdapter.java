/*
 * Shows a list of year entries as tappable rounded tiles in a RecyclerView, highlighting entries
 * whose select value is not 0. onCreateViewHolder inflates one tile layout, and onBindViewHolder
 * fills in the year text, picks the colours and passes each tap's position to the listener given
 * to setOnItemClickListener. The adapter keeps the caller's list itself rather than a copy, so
 * changes to it appear once the caller notifies the adapter. A listener must be set before any
 * tile is tapped, because the click handler calls it directly.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.UnBindPublicCourseYearsBean;

import java.util.List;

public class UnBindPubCourseYearAdapter extends RecyclerView.Adapter<UnBindPubCourseYearAdapter.ViewHolder> {
    private Context mContext;
    private List<UnBindPublicCourseYearsBean.DataBean> beanList;
    private OnItemClickListener OnItemClickListener;

    public UnBindPubCourseYearAdapter(Context context, List<UnBindPublicCourseYearsBean.DataBean> beanList) {
        this.mContext = context;
        this.beanList = beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.un_bindpub_course, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Appending an empty string makes the year a String, so setText shows it as text.
        holder.year_tv.setText(beanList.get(position).getYear() + "");
        holder.year_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position this holder was bound with, which is an index into beanList.
                OnItemClickListener.onItemClick(position);
            }
        });

        // A select value of 0 gets the plain text colour and background, and any other value, such
        // as 1, gets the highlighted pair. Both branches set both properties, so a recycled holder
        // never keeps the previous item's style.
        if (beanList.get(position).getSelect() == 0) {
            holder.year_tv.setTextColor(mContext.getResources().getColor(R.color.font_616));
            holder.year_ly.setBackgroundResource(R.drawable.round_f4f5f9_full);
        } else {
            holder.year_tv.setTextColor(mContext.getResources().getColor(R.color.font_337));
            holder.year_ly.setBackgroundResource(R.drawable.round_337efb_full);
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    /**
     * Looks up the tile's two views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout year_ly;
        TextView year_tv;

        public ViewHolder(View view) {
            super(view);
            year_ly = (RelativeLayout) view.findViewById(R.id.year_ly);
            year_tv = (TextView) view.findViewById(R.id.year_tv);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.OnItemClickListener = OnItemClickListener;
    }
}
