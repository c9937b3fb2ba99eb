/*
 * Pairs a quality code with a display name looked up through QualityLanguage, choosing the Mts or
 * Saas lookup by a flag. Instances are created only through getItem, and only the name is exposed.
 */
package com.torbetro.henanyaoxie.vodplayerview.view.quality;

import android.content.Context;

import com.aliyun.vodplayer.utils.QualityLanguage;

/**
 * 画质选择item
 */

public class QualityItem {

    private String mQuality;
    private String mName;

    private QualityItem(String quality, String name) {
        mQuality = quality;
        mName = name;
    }

    /**
     * 根据清晰度和是否为mts获取每一个清晰度item
     * @param context
     * @param quality
     * @param isMts
     * @return
     */
    public static QualityItem getItem(Context context,String quality,boolean isMts){
        // isMts true uses getMtsLanguage, otherwise getSaasLanguage; the raw quality string is
        // stored alongside the name.
        if(isMts){
            String mtsLanguage = QualityLanguage.getMtsLanguage(context, quality);
            return new QualityItem(quality,mtsLanguage);

        }else{
            String saasLanguage = QualityLanguage.getSaasLanguage(context, quality);
            return new QualityItem(quality, saasLanguage);
        }

    }

    /**
     * 获取名称
     * @return
     */
    public String getName() {
        return mName;
    }

}
