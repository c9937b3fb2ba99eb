/*
 * Dropdown adapter for cities: the constructor loads every city once from AddressCityBean into
 * mAll, and setCityData narrows the shown list mData to one province. Position lookups therefore
 * use mData, while name lookup searches all cities. Until setCityData is called the dropdown has
 * no rows.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.henanyaoxie.bean.AddressCityBean;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市下拉列表，数据来自 assets/hnyx_cities.json，按省份id筛选
 */
public class AddressCityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays an empty list when the bean or its record list is missing, so later loops simply find
     * nothing.
     */
    private List<AddressCityBean.CityBean> mAll = new ArrayList<>();
    private List<AddressCityBean.CityBean> mData = new ArrayList<>();

    public AddressCityAdapter(Context context) {
        mContext = context;
        AddressCityBean bean = AddressCityBean.getCityBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mAll = bean.RECORDS.RECORD;
        }
    }

    /**
     * 设置某省份下的城市
     */
    public void setCityData(String provinceId) {
        mData = AddressCityBean.getCityByPid(mAll, provinceId);
        notifyDataSetChanged();
    }

    /**
     * 根据城市id获取位置，没有返回0
     */
    public int getIdPos(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).cityid.equals(id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据城市id获取名称
     */
    public String getNamePos(String id) {
        for (AddressCityBean.CityBean bean : mAll) {
            if (bean.cityid.equals(id)) {
                return bean.city;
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
        return DataConversionUtil.parseLong(mData.get(position).cityid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(position).city);
        return convertView;
    }
}
