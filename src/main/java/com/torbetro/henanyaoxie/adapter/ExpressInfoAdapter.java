/*
 * Draws a vertical timeline of delivery-tracking entries. Each row shows the day and time cut from
 * the entry's time string, its text, a dot and connecting lines. The first row gets the
 * highlighted dot and no line above it, and the last row gets no lines below it.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ExpressInfoBean;

import java.util.List;

public class ExpressInfoAdapter extends RecyclerView.Adapter<ExpressInfoAdapter.ViewHolder> {

    private List<ExpressInfoBean> mData;
    private Context mContext;

    public ExpressInfoAdapter(List<ExpressInfoBean> data, Context context){
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_express_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpressInfoBean bean = mData.get(position);
        String timeStr = bean.time;
        if(!TextUtils.isEmpty(timeStr)){
            // Fixed positions are cut from strings longer than 17 characters; for one shaped like
            // yyyy-MM-dd HH:mm:ss, 5–10 gives MM-dd and 11–16 gives HH:mm. Shorter or empty
            // strings leave both views unwritten.
            if(timeStr.length() > 17){
                String month = timeStr.substring(5,10);
                String time = timeStr.substring(11,16);
                holder.tvDay.setText(month);
                holder.tvHM.setText(time);
            }
        }
        holder.tvInfo.setText(bean.context);

        // Holders are recycled, so the lines and dot are reset to the middle-row look before the
        // ends are adjusted.
        holder.imgLineDown.setVisibility(View.VISIBLE);
        holder.imgLineUp.setVisibility(View.VISIBLE);

        holder.imgLineDown2.setVisibility(View.VISIBLE);

        holder.imgPoint.setImageResource(R.drawable.shape_noraml);
        // Because of the else-if, a single-entry list is treated only as the first row and keeps
        // its lower lines.
        if(position == 0){
            holder.imgLineUp.setVisibility(View.GONE);
            holder.imgPoint.setImageResource(R.drawable.shape_selected);
        }else if(position == getItemCount()-1){
            holder.imgLineDown.setVisibility(View.GONE);

            holder.imgLineDown2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvDay,tvHM,tvInfo;
        ImageView imgPoint,imgLineUp,imgLineDown,imgLineDown2;
        public ViewHolder(View view){
            super(view);
            tvDay = (TextView) view.findViewById(R.id.tvDay);
            tvHM = (TextView) view.findViewById(R.id.tvHM);
            tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            imgPoint = (ImageView) view.findViewById(R.id.imgPoint);
            imgLineUp = (ImageView) view.findViewById(R.id.imgLineUp);
            imgLineDown = (ImageView) view.findViewById(R.id.imgLineDown);
            imgLineDown2 = (ImageView) view.findViewById(R.id.imgLineDown2);
        }

    }



}
