/*
 * Loads the district list from the bundled hnyx_areas.json file with fastjson, which maps the
 * RECORDS object and its RECORD array onto the nested classes. Callers read RECORDS.RECORD from
 * getAreaBean and pass that list to getAreaByCid to keep only one city's districts. The JSON keys
 * must match these field names exactly.
 */
package com.torbetro.henanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.utils.address.GetJsonDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressAreaBean {

    public RecordBean RECORDS;

    public static AddressAreaBean getAreaBean(Context context) {
        String json = new GetJsonDataUtil().getJson(context, "hnyx_areas.json");
        AddressAreaBean bean = JSON.parseObject(json, AddressAreaBean.class);
        return bean;
    }

    public static class RecordBean {
        public List<AreaBean> RECORD;
    }
    public static class AreaBean implements Serializable {

        public String id;
        public String cityid;
        public String areaid;
        public String area;
    }

    /**
     * Linear scan that keeps the input order and returns an empty list when nothing matches. A
     * null cityid on any entry throws, while a null cid simply matches nothing.
     */
    public static List<AreaBean> getAreaByCid(List<AreaBean> all ,String cid){
        List<AreaBean> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            AreaBean bean = all.get(i);
            if(bean.cityid.equals(cid)){
                list.add(bean);
            }
        }
        return list;
    }


}
