/*
 * Maps a lower-case courier code to its Chinese display name, returning 未知 for null, empty, or any
 * code not listed.
 */
package com.torbetro.henanyaoxie.utils;

import android.text.TextUtils;

public class ExpressNameUtils {
    public static String getExpressNema(String typeName){
        String typeStatus = "未知";
        if(TextUtils.isEmpty(typeName)) {
            return typeStatus;
        }
        // Matching is case-sensitive, so codes such as EMS or Shunfeng fall through to 未知.
        if(typeName.equals("ems")){
            typeStatus="EMS";
        }else if(typeName.equals("emsbg")){
            typeStatus="EMS包裹";
        }else if(typeName.equals("shunfeng")){
            typeStatus="顺丰速运";
        }else if(typeName.equals("yunda")){
            typeStatus="韵达快递";
        }else if(typeName.equals("zhongtong")){
            typeStatus="中通快递";
        }else if(typeName.equals("yuantong")){
            typeStatus="圆通速递";
        }else if(typeName.equals("shentong")){
            typeStatus="申通快递";
        }
        return typeStatus;
    }
}
