/*
 * Keeps a Context from construction and a CallBack for the chosen province, city and area, each
 * set once and held as a reference.
 */
package com.torbetro.henanyaoxie.utils.address;

import android.content.Context;

/**
 * 省市区选择帮助类，选择结果通过 CallBack 回传
 */
public class AreaPickHelper {

    private Context mContext;
    private CallBack mCallBack;

    public AreaPickHelper(Context context) {
        mContext = context;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * The chosen levels are passed as three strings, not as positions in a list.
     */
    public interface CallBack {
        /**
         * 选择完成
         */
        void onChoose(String province, String city, String area);
    }
}
