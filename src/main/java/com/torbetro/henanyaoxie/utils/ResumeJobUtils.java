/*
 * Turns ids stored as strings into display text. Job position, headcount and education ids are
 * 1-based positions in string-array resources, and province and city ids are looked up in a region
 * list parsed from the region.json asset. It also formats view counts, switching to a one-decimal
 * figure in units of ten thousand from 10000 upward. Every region lookup reads and parses the
 * whole asset again, since nothing is kept between calls.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.areapicker.AddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作相关工具类
 */
public class ResumeJobUtils {

    /**
     * 根据职位id获取职位名称
     * @param positionId
     * @return
     */
    public static String getJobPositionById(Context context,String positionId){
        if(TextUtils.isEmpty(positionId))return  null;
        List<String> list= Arrays.asList(context.getResources().getStringArray(R.array.job_position_array));
        // Ids are 1-based: "3" returns the third array entry (index 2), and zero, negative or
        // past-the-end ids give null.
        int id=DataConversionUtil.parseInteger(positionId);
        if(id>0&&(id-1)<list.size()){
            return  list.get(id-1);
        }
        return  null;
    }

    /**
     * 根据招聘人数id获取 招聘人数说明
     * @param acomuntId
     * @return
     */
    public static String getJobAcomuntById(Context context,String acomuntId){
        if(TextUtils.isEmpty(acomuntId))return  null;
        String[] list= context.getResources().getStringArray(R.array.job_amount_array);
        int id=DataConversionUtil.parseInteger(acomuntId);
        if(id>0&&(id-1)<list.length){
            return  list[id-1];
        }
        return  null;
    }

    /**
     * 根据学历要求id得到学历说明描述
     * @param eduId
     * @return
     */
    public static String getJobEduById(Context context,String eduId){
        if(TextUtils.isEmpty(eduId))return  null;
        String[] list= context.getResources().getStringArray(R.array.job_edu_array);
        int id=DataConversionUtil.parseInteger(eduId);
        if(id>0&&(id-1)<list.length){
            return  list[id-1];
        }
        return  null;
    }



    /**
     * 根据地区id得到省份名
     * @param proId
     * @return
     */
    public static String getProvinceNameById(Context context,String proId){
        if(TextUtils.isEmpty(proId))return null;
        List<AddressBean> addressBeanList=getAddressData(context);
        if(addressBeanList!=null){
            // Compares the id with each province's value and returns that province's label on the
            // first match. It returns null if nothing matches or the list could not be parsed.
            for(int i=0;i<addressBeanList.size();i++){
                if(proId.equals(addressBeanList.get(i).getValue())){
                    return addressBeanList.get(i).getLabel();
                }
            }
        }
        return null;
    }

    /**
     * 根据省份地区id得到省份和城市名
     * @param proId
     * @param cityId
     * @return list
     */
    public static List<String>  getProvinceCityNameNyId(Context context,String proId,String cityId){
        // The result is empty when the province is not found. It holds only the province name when
        // cityId is empty or no child matches it, and the province then the city name when both
        // match.
        List<String> nameList=new ArrayList<>();
        if(TextUtils.isEmpty(proId))return nameList;
        List<AddressBean> addressBeanList=getAddressData(context);
        if(addressBeanList!=null){
            for(int i=0;i<addressBeanList.size();i++){
                AddressBean item= addressBeanList.get(i);
                if(proId.equals(item.getValue())){
                    nameList.add(item.getLabel());
                    if(TextUtils.isEmpty(cityId))return nameList;
                    if(item.getChildren()!=null){
                        for(int x=0;x<item.getChildren().size();x++){
                            AddressBean.CityBean cityBean=item.getChildren().get(x);
                            if(cityId.equals(cityBean.getValue())){
                                nameList.add(cityBean.getLabel());
                                return nameList;
                            }
                        }
                    }
                }
            }
        }
        return  nameList;
    }



    private static List<AddressBean> getAddressData(Context context) {
        // Lines are appended without separators, which is harmless for JSON whitespace. An
        // IOException is only logged, so parsing then runs on whatever was read before the
        // failure.
        StringBuilder json = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("region.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                json.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
// 获取JsonArray
        Gson gson=new Gson();
        // Gson maps the top-level array onto AddressBean objects, each with a value, a label and a
        // children list of CityBean. Callers guard against a null result.
        List<AddressBean> addressBeanList=gson.fromJson(json.toString(),new TypeToken<List<AddressBean>>(){}.getType());
        return addressBeanList;
    }





    /**
     * 浏览数
     * @param countStr
     */
    public static String getWatchNum(String countStr){
        int count=DataConversionUtil.parseInteger(countStr);
        // Counts below 10000 are returned as plain digits. 12345 becomes 1.2345 and rounds half-up
        // to "1.2", and 15000 gives "1.5". When the parsed count is not positive, the input string
        // is returned unchanged.
        if(count>0){
            if(count<10000){
                return count+"";
            }else {
                return  BigDecimal.valueOf(count/10000.0).setScale(1, BigDecimal.ROUND_HALF_UP)+"";
            }
        }
        return countStr;
    }


}
