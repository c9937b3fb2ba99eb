/*
 * Binds plain strings into layout_personal_pop_two_item, one per row, using the tvItem text view.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class PersonalPopTypeTwoAdapter extends SuperAdapter<String> {

    public PersonalPopTypeTwoAdapter(Context context, List<String> items) {
        super(context, items, R.layout.layout_personal_pop_two_item);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
        // The item is shown exactly as given, and this adapter holds no selection or click state.
        TextView tvItem = (TextView) holder.findViewById(R.id.tvItem);
        tvItem.setText(item);
    }
}
