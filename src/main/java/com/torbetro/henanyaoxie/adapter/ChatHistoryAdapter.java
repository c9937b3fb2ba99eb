/*
 * Shows a searchable list of chat history entries and passes taps on a row, or on its star icon,
 * to a listener. The adapter keeps two lists: mHistoryList holds every loaded entry and
 * mFilteredList holds the rows on screen. filter rebuilds the displayed list from the full one.
 * updateData replaces both lists and drops the keyword, and addMoreData appends a page while
 * keeping the current keyword applied. Every row position the adapter uses is an index into
 * mFilteredList.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ChatHistory;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ViewHolder> {
    /**
     * Holds the caller's own list object, so addMoreData appends into that same list; only
     * mFilteredList is a separate copy.
     */
    private List<ChatHistory> mHistoryList;
    private List<ChatHistory> mFilteredList;
    /**
     * The last keyword given to filter, or null after updateData. addMoreData reads it so that
     * newly loaded pages obey the active search.
     */
    private String mKeyword;
    private Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(ChatHistory history);
        void onCollectClick(ChatHistory history, int position);
    }

    public ChatHistoryAdapter(Context context, List<ChatHistory> list) {
        this.mContext = context;
        this.mHistoryList = list;
        this.mFilteredList = new ArrayList<>(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatHistory history = mFilteredList.get(position);
        holder.bind(history, position);
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void filter(String keyword) {
        mKeyword = keyword;
        mFilteredList.clear();

        // An empty or null keyword restores every entry. Otherwise the match is a case-sensitive
        // substring test on the title, so the keyword "药" keeps the title "药品说明", and entries with
        // a null title are dropped.
        if (TextUtils.isEmpty(keyword)) {
            mFilteredList.addAll(mHistoryList);
        } else {
            for (ChatHistory history : mHistoryList) {
                // 在标题中搜索关键词
                if (history.getTitle() != null && history.getTitle().contains(keyword)) {
                    mFilteredList.add(history);
                }
            }
        }

        // The whole list is redrawn because the removed and kept rows are not tracked one by one.
        notifyDataSetChanged();
    }

    // 刷新数据
    public void updateData(List<ChatHistory> list) {
        this.mHistoryList = list;
        this.mFilteredList = new ArrayList<>(list);
        // Clearing the keyword drops any previous search, so filter must be called again to
        // reapply it to the new data.
        this.mKeyword = null;
        notifyDataSetChanged();
    }

    // 添加更多数据
    public void addMoreData(List<ChatHistory> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Only rows matching the current keyword are appended to the displayed list.
        int startPosition = mFilteredList.size();
        // New entries always join the full list, so a later filter call can find them even if they
        // fail the current keyword now.
        mHistoryList.addAll(list);
        int added = 0;
        for (ChatHistory history : list) {
            if (TextUtils.isEmpty(mKeyword)
                    || (history.getTitle() != null && history.getTitle().contains(mKeyword))) {
                mFilteredList.add(history);
                added++;
            }
        }
        // Matches are appended at the end, so they form one block that starts at the old size.
        // With 5 rows shown and 2 of 3 new entries matching, rows 5 and 6 are inserted. Nothing is
        // notified when no entry matches.
        if (added > 0) {
            notifyItemRangeInserted(startPosition, added);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        ImageView imgCollect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTime = itemView.findViewById(R.id.tvTime);
            imgCollect = itemView.findViewById(R.id.imgCollect);
        }

        /**
         * position is the index in mFilteredList at bind time and is passed unchanged to
         * onCollectClick. Only is_collect == 1 shows the filled star; any other value shows the
         * plain one.
         */
        void bind(final ChatHistory history, final int position) {
            tvTitle.setText(history.getTitle());
            tvTime.setText(history.getCreated_at());

            // 设置收藏状态
            imgCollect.setImageResource(
                    history.getIs_collect() == 1 ? R.mipmap.icon_star_c : R.mipmap.icon_star);

            // 点击整个条目
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(history);
                    }
                }
            });

            // 点击收藏按钮
            imgCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCollectClick(history, position);
                    }
                }
            });
        }
    }
}
