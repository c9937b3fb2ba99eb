/*
 * Shows WebChooseBean courses in a RecyclerView, one row each with name, credit, thumbnail and a
 * study button. The adapter keeps the list it is given, and setUpdate swaps in a whole new list
 * and redraws every row. A button press hands that row's bean to the listener from setListener.
 * The listener is read when the button is pressed, so it can be set before or after rows are
 * bound. getCourseIdList reads course_id from the same list, in display order.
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
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.WebCourseChooseBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ViewHolder> {

    private List<WebCourseChooseBean.WebChooseBean> mData;

    private Context mContext;
    /**
     * Null until setListener is called; until then, study presses do nothing.
     */
    private ElectiveListAdapter.SelectCourseListener mListener;

    public void setListener(ElectiveListAdapter.SelectCourseListener listener) {
        mListener = listener;
    }

    public CommonListAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setUpdate(List<WebCourseChooseBean.WebChooseBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<WebCourseChooseBean.WebChooseBean> getData() {
        // A null list gives back a new empty list that is not stored, so adding to it does not
        // change the adapter.
        if (mData == null) {
            return new ArrayList<>();
        }
        return mData;
    }

    /**
     * Holds one id per row in list order, keeping duplicates; it is empty when no list has been
     * set.
     */
    public List<String> getCourseIdList() {
        List<String> list = new ArrayList<>();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                list.add(mData.get(i).course_id);
            }
        }
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_common_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WebCourseChooseBean.WebChooseBean data = mData.get(position);
        holder.tvTitle.setText(data.name);
        holder.tvCredit.setText(data.credit);

        // A null or empty thumb shows the default image directly. The explicit else is needed
        // because a recycled holder would otherwise keep the previous row's picture.
        if (!TextUtils.isEmpty(data.thumb)) {
            Glide.with(mContext).load(data.thumb).placeholder(R.mipmap.icon_default_banner)
                    .error(R.mipmap.icon_default_banner)
                    .into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.mipmap.icon_default_banner);
        }

        holder.btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked when the button is pressed, not when the row is bound.
                if (mListener != null) {
                    mListener.tryStudy(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvCredit;
        Button btnStudy;
        ImageView imgIcon;


        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            btnStudy = itemView.findViewById(R.id.btnStudy);
            imgIcon = itemView.findViewById(R.id.imgIcon);

        }
    }
}
