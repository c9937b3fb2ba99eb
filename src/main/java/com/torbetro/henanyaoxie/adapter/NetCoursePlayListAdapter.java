/*
 * Shows a playlist of course videos and tracks which row is currently playing. mPlayingPos is
 * shared by the setters, getNastPlay, and onBind. Each change calls notifyDataSetChanged so every
 * row rebinds its highlight colour and time visibility. Each row shows its name and progress, plus
 * a watched/total time line unless the item's status or playing state hides it.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.NetCoursePlayBean;
import com.torbetro.henanyaoxie.utils.ParamsUtil;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class NetCoursePlayListAdapter extends SuperAdapter<NetCoursePlayBean> {

    /**
     * Index of the playing item, starting at the first row. onBind compares it with layoutPosition
     * to decide highlighting.
     */
    private int mPlayingPos = 0;

    public NetCoursePlayListAdapter(Context context, List<NetCoursePlayBean> items) {
        super(context, items, R.layout.layout_net_course_play_list_item);
    }

    /**
     * Stores the position without checking it against the item count. An out-of-range value just
     * leaves every row unhighlighted.
     */
    public void setPlayPos(int playPos) {
        mPlayingPos = playPos;
        notifyDataSetChanged();
    }

    /**
     * Unlike getNastPlay, this increments without checking it against getItemCount.
     */
    public void setPlayNextPos() {
        mPlayingPos += 1;
        notifyDataSetChanged();
    }

    /**
     * Advances only if a later item exists. With 5 items and position 3, the position becomes 4
     * and item 4 is returned. At position 4 nothing changes and the method returns null.
     */
    public NetCoursePlayBean getNastPlay(){
        if (getItemCount() - 1 > mPlayingPos){
            mPlayingPos += 1;
            Log.e("------", "----第几个-----" + mPlayingPos);
            notifyDataSetChanged();
            return getItem(mPlayingPos);
        }
        return null;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final NetCoursePlayBean item) {
        TextView tvName = (TextView) holder.findViewById(R.id.tvName);
        TextView tvPlayTime = (TextView)holder.findViewById(R.id.play_time);
        ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.progressBar);
        progressBar.setProgress(item.progress);
        tvName.setText(item.name);
        // Status 2 or 3 hides the time line completely, including for the playing row.
        if (item.status==2 || item.status==3){
            tvPlayTime.setVisibility(View.GONE);
        }else {
            tvPlayTime.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.schedule)&&!TextUtils.isEmpty(item.total_duration)){
                // Both strings are multiplied by 1000 before ParamsUtil.millsecondsToStr, so they
                // are treated as seconds. Text that cannot be parsed throws NumberFormatException
                // here.
                float student_duration = (Float.parseFloat(item.schedule)*1000);
                float total_duration = (Float.parseFloat(item.total_duration)*1000);
                tvPlayTime.setText(ParamsUtil.millsecondsToStr((int)(student_duration))+" / "+ParamsUtil.millsecondsToStr((int)(total_duration)));
                // This is a literal string test. "0" shows "未观看", but "0.0" falls through to the
                // formatted time.
                if (item.schedule.equals("0")||item.total_duration.equals("0")){
                    tvPlayTime.setText("未观看");
                }else {
                    student_duration = (Float.parseFloat(item.schedule)*1000);
                    total_duration = (Float.parseFloat(item.total_duration)*1000);
                    tvPlayTime.setText(ParamsUtil.millsecondsToStr((int)(student_duration))+" / "+ParamsUtil.millsecondsToStr((int)(total_duration)));
                }
            }else {
                tvPlayTime.setText("未观看");
            }
            // The playing row hides its time line, even after the text above was filled in.
            if (mPlayingPos == layoutPosition){
                tvPlayTime.setVisibility(View.GONE);
            }else{
                tvPlayTime.setVisibility(View.VISIBLE);
            }
        }

        // This runs for every status, so the playing row is highlighted even when its time line is
        // hidden.
        if (mPlayingPos == layoutPosition){
            tvName.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        }else{
            tvName.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }
    }
}
