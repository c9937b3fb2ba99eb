/*
 * Submits edits to one section of a resume. Both methods build a parameter map and post it through
 * HttpServiceBaseUtils to the same resume-detail endpoint, and the server reply goes to the given
 * observer.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;

import com.torbetro.henanyaoxie.utils.http.CacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 简历中各个板块的数据提交
 */
public class ResumeListInfoSaveUtils {

    /**
     * 添加简历各项内容
     */
    public static void saveResumeListInfo(Context context, String detail_type, String edit_type, int edit_num, Object detail_info, CacheManager.SingleBeanResultObserver singleBeanResultObserver){
        Map<String,Object> param=new HashMap<>();
        param.put("detail_type",detail_type);
        param.put("edit_type",edit_type);
        param.put("edit_num",edit_num);
        param.put("detail_info",detail_info);
        HttpServiceBaseUtils httpServiceBaseUtils=new HttpServiceBaseUtils(context);
        httpServiceBaseUtils.getDataByServiceReturnData(param, HttpUrlUtil.URL_SAVE_RESUME_DETAIL,singleBeanResultObserver);
    }

    /**
     * 删除简历某项内容（edit_type  string delete）
     */
    public static void deleteResumeItem(Context context, String detail_type, int edit_num, CacheManager.SingleBeanResultObserver singleBeanResultObserver){
        // Deletion uses the same endpoint as saving and is told apart only by edit_type "delete".
        // No detail_info is sent, and edit_num is passed just as for saving.
        Map<String,Object> param=new HashMap<>();
        param.put("detail_type",detail_type);
        param.put("edit_type","delete");
        param.put("edit_num",edit_num);
        HttpServiceBaseUtils httpServiceBaseUtils=new HttpServiceBaseUtils(context);
        httpServiceBaseUtils.getDataByServiceReturnData(param, HttpUrlUtil.URL_SAVE_RESUME_DETAIL,singleBeanResultObserver);
    }

}
