/*
 * Extends the province dialog so that picking a province replaces the same list with that
 * province's cities. The dialog then reports the positions of both province and city through its
 * own Callback. If a province has no cities, the dialog closes with just the province position.
 * Showing the dialog again runs onStart, which starts over from the province list.
 */
package com.torbetro.henanyaoxie.utils.areapicker;

import android.content.Context;
import android.view.View;

import com.torbetro.henanyaoxie.adapter.TimePickerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.OnItemClickListener;

/**
 * 省市联动选择：先选省，再选市，回调 (省位置, 市位置)；没有下级市的省只回调省位置
 */
public class ProvinceCityPickerView extends ProvincePickerView {

    /**
     * Separate from the parent's callback. Because onProvincePicked is overridden without calling
     * super, a callback set with setAreaPickerViewCallback is never called on this class.
     */
    private Callback mCallback;

    public interface Callback {
        void callback(int... selected);
    }

    public ProvinceCityPickerView(Context context, int themeResId, List<AddressBean> addressBeans) {
        super(context, themeResId, addressBeans);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onProvincePicked(final int province) {
        // The position is looked up in the shared province list, so it reflects that list as it is
        // at the moment of the tap.
        final List<AddressBean.CityBean> cities = mAddressBeans.get(province).getChildren();
        if (cities == null || cities.isEmpty()) {
            dismiss();
            if (mCallback != null) mCallback.callback(province);
            return;
        }
        // The title changes to the province name, and the RecyclerView built in the parent's
        // onCreate gets a new adapter. There is no step back to the provinces other than closing
        // and showing the dialog again.
        mTvTitle.setText(mAddressBeans.get(province).getLabel());
        List<String> names = new ArrayList<>();
        for (AddressBean.CityBean city : cities) {
            names.add(city.getLabel());
        }
        TimePickerItemAdapter adapter = new TimePickerItemAdapter(getContext(), names);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                dismiss();
                // The position is an index into this province's cities. For example, the third
                // city of the second province reports callback(1, 2).
                if (mCallback != null) mCallback.callback(province, position);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
