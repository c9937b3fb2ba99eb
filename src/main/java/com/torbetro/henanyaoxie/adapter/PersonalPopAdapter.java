/*
 * Binds a list of plain strings into layout_personal_pop_item, one string per row, shown unchanged
 * in the row's tvStyle text view.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class PersonalPopAdapter extends SuperAdapter<String> {

    public PersonalPopAdapter(Context context, List<String> items) {
        super(context, items, R.layout.layout_personal_pop_item);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final String item) {
        // The row layout must contain tvStyle, and the item text is set without any formatting.
        TextView tvStyle = (TextView) holder.findViewById(R.id.tvStyle);
        tvStyle.setText(item);
    }
}
