/*
 * Shows each string of a list as the text of one row, reusing the item_address layout and its
 * textview for time picker entries.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class TimePickerItemAdapter extends SuperAdapter<String> {
    public TimePickerItemAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_address);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
        TextView textView = (TextView) holder.findViewById(R.id.textview);
        textView.setText(item);
    }
}
