/*
 * Draws a menu of feature entries, one row per HomepageSelectBean, whose beanList gives the icon
 * resource and label for up to four TextViews. Only lists of one or four entries fill the row's
 * views. Taps are reported to OnSelectItemListener as an index counted from 1 across all rows,
 * computed as four per row.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.HomepageSelectBean;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class HomepageSelectAdapter extends SuperAdapter<HomepageSelectBean> {

    /**
     * Read during binding, so it must be set before rows bind for their taps to be reported.
     */
    private OnSelectItemListener mListener;

    public HomepageSelectAdapter(Context context, List<HomepageSelectBean> items) {
        super(context, items, R.layout.layout_homepage_select);
    }

    public void setListener(OnSelectItemListener listener) {
        mListener = listener;
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, final int layoutPosition, HomepageSelectBean bean) {
        TextView tv1 = viewHolder.findViewById(R.id.tv1);
        TextView tv2 = viewHolder.findViewById(R.id.tv2);
        TextView tv3 = viewHolder.findViewById(R.id.tv3);
        TextView tv4 = viewHolder.findViewById(R.id.tv4);
        // A one-entry row hides tv2, tv3 and tv4.
        if (bean.beanList.size() == 1) {//只有一个item
            tv2.setVisibility(View.INVISIBLE);
            tv3.setVisibility(View.INVISIBLE);
            tv4.setVisibility(View.INVISIBLE);
            // The entry's drawable is placed above the label, sized to its own intrinsic bounds.
            tv1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, bean.beanList.get(0).imgId), null, null);
            tv1.setText(bean.beanList.get(0).name);
        } else if (bean.beanList.size() == 4) {//有4个item
            // Making tv2 to tv4 visible again is needed because a reused row may last have shown a
            // one-entry bean, which hid them.
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.VISIBLE);
            tv1.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, bean.beanList.get(0).imgId), null, null);
            tv1.setText(bean.beanList.get(0).name);

            tv2.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, bean.beanList.get(1).imgId), null, null);
            tv2.setText(bean.beanList.get(1).name);

            tv3.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, bean.beanList.get(2).imgId), null, null);
            tv3.setText(bean.beanList.get(2).name);

            tv4.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, bean.beanList.get(3).imgId), null, null);
            tv4.setText(bean.beanList.get(3).name);
        }

        // Listeners are attached only when a listener exists at bind time; rows already bound stay
        // without them until they bind again.
        if (mListener != null) {
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position times four plus the column number: row 0, tv1 gives 1,
                    // and row 2, tv3 gives 11.
                    mListener.onItemSelect(layoutPosition * 4 + 1);
                }
            });

            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelect(layoutPosition * 4 + 2);
                }
            });

            tv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelect(layoutPosition * 4 + 3);
                }
            });

            tv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelect(layoutPosition * 4 + 4);
                }
            });
        }

    }

    /**
     * 功能选择监听
     */
    public interface OnSelectItemListener {
        /**
         * pos counts from 1. It is 1 to 4 for the first row, 5 to 8 for the second, and so on.
         */
        void onItemSelect(int pos);
    }
}
