/*
 * Covers course signup in three pieces: a confirmation dialog naming the class, the signup
 * request, and a centered success popup. courseSign puts course_type, member_year and course_ids
 * into a parameter map. It then sends the map to the course signup URL through
 * HttpServiceBaseUtils, which hands the result to the given observer.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.torbetro.henanyaoxie.CenterPopUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;

import java.util.HashMap;
import java.util.Map;

public class CourseSignUtils {
    /**
     * courseIds is sent as the single string given, with no splitting or checks here.
     */
    public static void courseSign(Context context, int courseType, String memberYear,
                                  String courseIds, CacheManager.SingleBeanResultObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("course_type", courseType);
        map.put("member_year", memberYear);
        map.put("course_ids", courseIds);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(context);

        httpServiceBaseUtils.getDataByServiceReturnData(map, HttpUrlUtil.URL_COURSE_SIGNUP,observer);
    }

    /**
     * Only the confirm button carries the listener. The cancel button is given null.
     */
    public static void courseSignTip(Context context, String className, DialogInterface.OnClickListener listener){
        new DialogFactory.TipDialogBuilder(context).
                message("您选择的班级为"+className+"面授班 确认报名？").
                negativeButton("取消", null).
                positiveButton("确认",listener).
                build().
                create().
                show();
    }

    public static void courseSignSuccess(Activity activity, View.OnClickListener listener){
        // The popup's button runs the given listener.
        CenterPopUtils.centerPop(activity,false,"报名成功","您的学习信息可在课程中查看","立即查看",listener);
    }
}
