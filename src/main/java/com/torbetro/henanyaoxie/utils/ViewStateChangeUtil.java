/*
 * Swaps a view's background drawable between an editable style and a disabled style, chosen by a
 * boolean flag. It changes only appearance, not whether the view accepts input.
 */
package com.torbetro.henanyaoxie.utils;

import android.view.View;

import com.torbetro.henanyaoxie.R;

/**
 * 改变view样式的工具类
 */

public class ViewStateChangeUtil {


    /**
     * 输入框是否可编辑
     */
    public static void changeState( boolean flag,View view){
        if(flag){
            view.setBackgroundResource(R.drawable.shape_edit);//编辑装
        }else {
            view.setBackgroundResource(R.drawable.shape_edit_no);//禁用样式
        }
    }
}
