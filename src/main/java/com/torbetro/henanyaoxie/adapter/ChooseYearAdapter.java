/*
 * Shows a list of years as a single-choice picker with a "年" suffix on each label. A tap stores
 * that row's position and redraws every row, so the old highlight clears and the new one appears.
 * The divider line is hidden on the last row. getSelectYear returns the chosen item, or null while
 * nothing has been tapped.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class ChooseYearAdapter extends SuperAdapter<String> {

    /**
     * -1 means no year has been chosen yet.
     */
    private int mSelectPos = -1;

    public ChooseYearAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_choose_year);
    }

    public String getSelectYear() {
        if (mSelectPos >= 0) {
            return getItem(mSelectPos);
        }
        return null;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final String year) {
        final TextView tvItem = (TextView) holder.findViewById(R.id.tvItem);
        tvItem.setText(year + "年");
        if (mSelectPos == layoutPosition) {
            tvItem.setTextColor(mContext.getResources().getColor(R.color.tab_select));
        } else {
            tvItem.setTextColor(mContext.getResources().getColor(R.color.tab_unselect));
        }

        View viewLine = holder.findViewById(R.id.viewLine);
        // Only the last row hides its divider; every other row shows it.
        if (layoutPosition == (getItemCount() - 1)) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }

        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection, and the full redraw
                // recolors both the old and new rows.
                mSelectPos = layoutPosition;
                notifyDataSetChanged();
            }
        });
    }
}
