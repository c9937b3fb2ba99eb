/*
 * Loads the city list from the bundled hnyx_cities.json file with fastjson into RECORDS.RECORD,
 * then lets callers pick one province's cities with getCityByPid. The JSON keys must match these
 * field names exactly for the parse to fill them.
 */
package com.torbetro.henanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.utils.address.GetJsonDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressCityBean {

    public RecordBean RECORDS;

    public static AddressCityBean getCityBean(Context context) {
        String json = new GetJsonDataUtil().getJson(context, "hnyx_cities.json");
        AddressCityBean bean = JSON.parseObject(json, AddressCityBean.class);
        return bean;
    }

    public static class RecordBean {
        public List<CityBean> RECORD;
    }

    public static class CityBean implements Serializable {

        public String id;
        public String provinceid;
        public String cityid;
        public String city;
    }

    /**
     * Linear scan that keeps the input order and returns an empty list when nothing matches. A
     * null provinceid on any entry throws, while a null pid matches nothing.
     */
    public static List<CityBean> getCityByPid(List<CityBean> all ,String pid){
        List<CityBean> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            CityBean bean = all.get(i);
            if(bean.provinceid.equals(pid)){
                list.add(bean);
            }
        }
        return list;
    }


}
