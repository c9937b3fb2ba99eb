// Stand-in for SuperAdapter's SuperAdapter: a RecyclerView.Adapter over a list, one layout or one per view type.
package org.byteam.superadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.byteam.superadapter.internal.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    private final List<T> mData = new ArrayList<>();
    private final int mLayoutResId;
    private final IMulItemViewType<T> mMulItemViewType;
    private OnItemClickListener mOnItemClickListener;

    /** A null list is an empty one; the list is copied. */
    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this(context, items, layoutResId, null);
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        this(context, items, 0, mulItemViewType);
    }

    private SuperAdapter(Context context, List<T> items, int layoutResId, IMulItemViewType<T> mulItemViewType) {
        mContext = context;
        mLayoutResId = layoutResId;
        mMulItemViewType = mulItemViewType;
        if (items != null) {
            mData.addAll(items);
        }
    }

    /** Binds one row; viewType is 0 for a single-layout adapter. */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Shows exactly the given items (none for null). */
    public void replaceAll(List<T> items) {
        List<T> copy = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }

    /** Appends the given items (nothing for null). */
    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        List<T> copy = new ArrayList<>(items);
        mData.addAll(copy);
        notifyItemRangeInserted(start, copy.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (mMulItemViewType != null) {
            return mMulItemViewType.getItemViewType(position, mData.get(position));
        }
        return 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        int layoutId = mMulItemViewType != null ? mMulItemViewType.getLayoutId(viewType) : mLayoutResId;
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        final SuperViewHolder holder = new SuperViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, viewType, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBind(holder, holder.getItemViewType(), position, mData.get(position));
    }
}
