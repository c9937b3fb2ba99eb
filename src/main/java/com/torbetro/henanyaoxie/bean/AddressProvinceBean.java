/*
 * Loads the province list from the bundled hnyx_provinces.json file with fastjson into
 * RECORDS.RECORD. Its provinceid values are the keys that AddressCityBean.getCityByPid filters
 * cities on.
 */
package com.torbetro.henanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.utils.address.GetJsonDataUtil;

import java.io.Serializable;
import java.util.List;

public class AddressProvinceBean {

    public RecordBean RECORDS;


    public static AddressProvinceBean getProvinceBean(Context context) {
        String json = new GetJsonDataUtil().getJson(context, "hnyx_provinces.json");
        AddressProvinceBean bean = JSON.parseObject(json, AddressProvinceBean.class);
        return bean;
    }

    public static class RecordBean {
        public List<ProvinceBean> RECORD;
    }
    public static class ProvinceBean implements Serializable {

        public String id;
        public String provinceid;
        public String province;
    }


}
