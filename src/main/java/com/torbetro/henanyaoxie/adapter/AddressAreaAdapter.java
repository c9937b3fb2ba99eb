/*
 * Dropdown adapter for districts: the constructor loads every district once from AddressAreaBean
 * into mAll, and setAreaData narrows the shown list mData to one city. Position lookups therefore
 * use mData, while name lookup searches all districts. Until setAreaData is called the dropdown
 * has no rows.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.henanyaoxie.bean.AddressAreaBean;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 区县下拉列表，数据来自 assets/hnyx_areas.json，按城市id筛选
 */
public class AddressAreaAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays an empty list when the bean or its record list is missing, so later loops simply find
     * nothing.
     */
    private List<AddressAreaBean.AreaBean> mAll = new ArrayList<>();
    private List<AddressAreaBean.AreaBean> mData = new ArrayList<>();

    public AddressAreaAdapter(Context context) {
        mContext = context;
        AddressAreaBean bean = AddressAreaBean.getAreaBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mAll = bean.RECORDS.RECORD;
        }
    }

    /**
     * 设置某城市下的区县
     */
    public void setAreaData(String cityId) {
        mData = AddressAreaBean.getAreaByCid(mAll, cityId);
        notifyDataSetChanged();
    }

    /**
     * 根据区县id获取位置，没有返回0
     */
    public int getIdPos(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).areaid.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据区县id获取名称
     */
    public String getNamePos(String id) {
        for (AddressAreaBean.AreaBean bean : mAll) {
            if (bean.areaid.equals(id)) {
                return bean.area;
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

    @Override
    public long getItemId(int position) {
        return DataConversionUtil.parseLong(mData.get(position).areaid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position).area);
        return convertView;
    }
}
