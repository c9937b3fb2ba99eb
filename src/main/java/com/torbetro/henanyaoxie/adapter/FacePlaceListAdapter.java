/*
 * RecyclerView adapter for face-to-face teaching places: each row shows a place's name and
 * position, and a tap reports that row's bean to the FacePlaceListener set by the owner. update
 * swaps in a new list and redraws every row.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.FaceplaceChooseBean;

import java.util.List;

/**
 * 面授点列表；点击一行回调 placeClick
 */
public class FacePlaceListAdapter extends RecyclerView.Adapter<FacePlaceListAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no bind runs.
     */
    private List<FaceplaceChooseBean.FaceplaceBean> mData;
    private Context mContext;

    private FacePlaceListener mListener;

    public FacePlaceListAdapter(List<FaceplaceChooseBean.FaceplaceBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(FacePlaceListener listener) {
        this.mListener = listener;
    }

    public void update(List<FaceplaceChooseBean.FaceplaceBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_face_place_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FaceplaceChooseBean.FaceplaceBean bean = mData.get(position);
        holder.tvName.setText(bean.name);
        holder.tvPlace.setText(bean.position);
        // A fresh listener on each bind captures this row's bean, so a recycled view reports the
        // item it currently shows; mListener is read at click time, so a listener set after
        // binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.placeClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * An inner (non-static) class that holds a reference to the adapter; the two text views are
     * looked up once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvPlace;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPlace = (TextView) view.findViewById(R.id.tvPlace);
        }
    }

    public interface FacePlaceListener {
        void placeClick(FaceplaceChooseBean.FaceplaceBean bean);
    }
}
