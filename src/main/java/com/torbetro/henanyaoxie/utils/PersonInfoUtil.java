/*
 * Looks up a display string in a string-array resource, using the numeric id as a zero-based
 * index. An empty id, an id of "0", or an index at or beyond the array length gives null.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.Context;
import android.text.TextUtils;

/**个人基本信息相关
 */
public class PersonInfoUtil {

    /**通过id获取相对应的String
     * @param array 资源文件数组
     */
    public static String getStringById(Context context,String id,int array){
        if (!TextUtils.isEmpty(id)&&!id.equals("0")){
            int position = DataConversionUtil.string2Int(id);
            String[] result = context.getResources().getStringArray(array);
            if (result.length>position){
                return result[position];
            }
        }
        return null;
    }
}
