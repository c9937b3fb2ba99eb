/*
 * Dropdown adapter over all provinces, loaded once from AddressProvinceBean in the constructor
 * with no filtering, so positions and name lookups use the same list. A failed or empty load
 * leaves an empty list and a dropdown with no rows.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.henanyaoxie.bean.AddressProvinceBean;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份下拉列表，数据来自 assets/hnyx_provinces.json
 */
public class AddressProvinceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keeps its empty initial list when the bean or its record list is missing.
     */
    private List<AddressProvinceBean.ProvinceBean> mData = new ArrayList<>();

    public AddressProvinceAdapter(Context context) {
        mContext = context;
        AddressProvinceBean bean = AddressProvinceBean.getProvinceBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mData = bean.RECORDS.RECORD;
        }
    }

    /**
     * 根据省份id获取位置，没有返回0
     */
    public int getIdPos(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).provinceid.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据省份id获取名称
     */
    public String getNameByPId(String id) {
        for (AddressProvinceBean.ProvinceBean bean : mData) {
            if (bean.provinceid.equals(id)) {
                return bean.province;
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id reported for each row is the province id parsed to a long, not the row position.
     */
    @Override
    public long getItemId(int position) {
        return DataConversionUtil.parseLong(mData.get(position).provinceid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An offered convertView is reused, so only its text is reset for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position).province);
        return convertView;
    }
}
