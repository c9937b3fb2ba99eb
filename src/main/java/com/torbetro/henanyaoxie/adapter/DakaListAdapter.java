/*
 * Shows check-in records grouped by key, one row per key of the outer map, with a morning and an
 * afternoon record per row taken from the inner map under "am" and "pm". The key set is copied
 * into an array whenever data arrives so a row index can find its key. Row order therefore follows
 * the map's own iteration order. Each half of a row gets its time, place and a status badge whose
 * text, background and tap action are chosen in setSate.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CheckInBean;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.Map;

public class DakaListAdapter extends RecyclerView.Adapter<DakaListAdapter.ViewHolder> {

    private Context mContext;
    private Map<String, Map<String, CheckInBean>> mDataMap;
    /**
     * Snapshot of the outer map's keys, indexed by row. It is null whenever the map is null, which
     * getItemCount reads as zero rows.
     */
    private Object[] mKeys;

    public DakaListAdapter(Map<String, Map<String, CheckInBean>> data, Context context) {
        mDataMap = data;
        if(mDataMap!=null){
            // Taken from the data argument rather than the field, which is the same map here.
            mKeys = data.keySet().toArray();
        }
        mContext = context;
    }

    public void update(Map<String, Map<String, CheckInBean>> data){
        mDataMap = data;
        // When null is passed the key array is cleared as well, so no rows are shown.
        if(mDataMap!=null){
            mKeys = data.keySet().toArray();
        } else {
            mKeys = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public DakaListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_daka_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DakaListAdapter.ViewHolder holder, final int position) {

        // Every inner map must hold both "am" and "pm" entries, since both are dereferenced
        // without a check.
        Map<String, CheckInBean> dataMap = mDataMap.get(mKeys[position]);
        CheckInBean am = dataMap.get("am");
        CheckInBean pm = dataMap.get("pm");

        String strTime = mKeys[position].toString();

        // The key itself is the displayed day text, followed by the weekday that TimeUtils derives
        // from the same string.
        holder.tv_time.setText(strTime + "    " + TimeUtils.getWeekByString(strTime));
        holder.tvDakaTime.setText(TimeUtils.getHMByTime(am.time));
        holder.tvDakaATime.setText(TimeUtils.getHMByTime(pm.time));
        holder.tvPosition.setText(am.position);
        holder.tvAPosition.setText(pm.position);

        setSate(am.status,holder.tvDakaState);
        setSate(pm.status,holder.tvADakaState);

    }

    /**
     * Maps a status code to a label and badge. 0 gives the unchecked label on the yellow shape
     * plus a tap that shows a contact-support toast. 1 gives the checked-in label on blue, 2 the
     * make-up label on yellow, and any other value the unknown label on blue. Text is white in
     * every case.
     */
    private void setSate(int status,TextView tvState){
        String state = "";
        int res = R.drawable.shape_button_yellow;;
        if(status==0) {
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showShort(mContext,"请联系客服人员，我们将为您处理" );
                }
            });
            state = "未打卡";
        }
        else if(status==1){
            state = "已打卡";
            res = R.drawable.shape_button_blue;
        }
        else if(status==2){
            state = "补卡";
        }else{
            state = "未知";
            res = R.drawable.shape_button_blue;
        }
        tvState.setText(state);
        tvState.setTextColor(mContext.getResources().getColor(R.color.color_white));
        tvState.setBackgroundResource(res);
    }

    @Override
    public int getItemCount() {
        // Row count comes from the key snapshot, not the map, so it only changes through the
        // constructor or update.
        return mKeys == null ? 0 : mKeys.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time;
        TextView tvDakaTime;
        TextView tvPosition;
        TextView tvDakaState;

        TextView tvDakaATime;
        TextView tvAPosition;
        TextView tvADakaState;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvDakaTime = itemView.findViewById(R.id.tvDakaTime);
            tvPosition = itemView.findViewById(R.id.tvPosition);
            tvDakaState = itemView.findViewById(R.id.tvDakaState);


            tvDakaATime = itemView.findViewById(R.id.tvDakaATime);
            tvAPosition = itemView.findViewById(R.id.tvAPosition);
            tvADakaState = itemView.findViewById(R.id.tvADakaState);
        }
    }

}
