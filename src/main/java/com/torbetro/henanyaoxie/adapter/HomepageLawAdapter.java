/*
 * Shows a list of InfoBean news items in a RecyclerView. Each row has a title with a leading dot
 * icon, a type label and a formatted time. The list can be replaced with update, extended with
 * loadMore or refilled with replaceAll, and each of these triggers a full refresh. In course mode
 * the time is hidden and a study button appears; it posts a read request for the item and opens
 * its detail page in ActionUrlActivity. A tap on a row goes to an optional ClickNewListener along
 * with the bean at the row's stored position.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.ActionUrlActivity;
import com.torbetro.henanyaoxie.bean.InfoBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.view.TextViewDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomepageLawAdapter extends RecyclerView.Adapter<HomepageLawAdapter.ViewHolder> {

    private List<InfoBean> mData;
    private Context mContext;
    private ClickNewListener mListener;
    /**
     * Set only by the constructor; it switches every row into course mode, with the button and the
     * "none" icon.
     */
    private boolean mIsFromCourse;

    /**
     * Defaults to the plain news mode, with no study button.
     */
    public HomepageLawAdapter(List<InfoBean> data, Context context) {
        this(data, context, false);
    }

    public HomepageLawAdapter(List<InfoBean> data, Context context, boolean isFromCourse) {
        mData = data;
        mContext = context;
        mIsFromCourse = isFromCourse;
    }

    public void setListener(ClickNewListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the given list reference itself, so a null list makes the adapter show zero rows.
     */
    public void update(List<InfoBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    //加载更多
    public void loadMore(List<InfoBean> data) {
        // A null argument is ignored. Otherwise the items are appended to the held list, which is
        // the same object passed to the constructor or to update, so that list is changed too.
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_law_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Gets the bean by adapter position from mData, so mData must not change size without a
        // notify call.
        final InfoBean bean = mData.get(position);
        holder.tvTitle.setText(bean.news_title);
        Drawable drawable;
        // Course mode, or a flag of 1, uses the icon_news_posint_none image; every other flag uses
        // icon_news_posint. Bounds are set by hand because setCompoundDrawables draws nothing
        // without them.
        if (bean.flag == 1 || mIsFromCourse) {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_news_posint_none);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvTitle.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_news_posint);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvTitle.setCompoundDrawables(drawable, null, null, null);
        }
        String news_type_id_name = bean.news_type_id_name;
        holder.tvType.setText(news_type_id_name);
        holder.tvTime.setText(TimeUtils.getDateToStringTwo(bean.create_time));
        // In course mode the button label depends on flag: 1 shows "完成学习" and any other value
        // shows "开始学习".
        if (mIsFromCourse) {
            holder.tvTime.setVisibility(View.GONE);
            holder.btnStudy.setVisibility(View.VISIBLE);
            if(bean.flag==1){
                holder.btnStudy.setText("完成学习");
            }else {
                holder.btnStudy.setText("开始学习");
            }
            holder.btnStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The read request passes news_id and id with a null third argument. The
                    // detail page then opens at once, without waiting for the request to finish.
                    Map<String, Object> param = new HashMap<>();
                    param.put("news_id", bean.news_id);
                    param.put("id", bean.id);
                    HttpServiceBaseUtils httpService = new HttpServiceBaseUtils(mContext);
                    httpService.getDataByServiceReturnJson(param, HttpUrlUtil.URL_YEAR_NEWS_READ, null);
                    Intent intent = new Intent(mContext, ActionUrlActivity.class);
                    // For news_id 15, the URL ends with "?news_id=15&type=2".
                    intent.putExtra("url", "http://web.portal.example/index/index/phone_detail.html?news_id=" + bean.news_id + "&type=2");
                    mContext.startActivity(intent);

                }
            });

        }
        // Stores the position so the row click listener, which is created once per holder, looks
        // up the current bean when tapped.
        holder.setPos(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextViewDrawable tvTitle;
        Button btnStudy;
        TextView tvTime;
        TextView tvType;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvType = itemView.findViewById(R.id.tvType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Reads mData when the tap happens, using the position saved by the last
                        // bind.
                        mListener.clickNew(mData.get(position));
                    }
                }
            });

            btnStudy = itemView.findViewById(R.id.btnStudy);
        }

        public void setPos(int pos) {
            position = pos;
        }

    }

    /**
     * Clears the held list in place rather than replacing it, then copies in the new items. A null
     * argument leaves the list empty.
     */
    public void replaceAll(List<InfoBean> list) {
        if (mData != null) {
            mData.clear();
        } else {
            mData = new ArrayList<>();
        }
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public interface ClickNewListener {
        void clickNew(InfoBean infoBean);
    }

}
