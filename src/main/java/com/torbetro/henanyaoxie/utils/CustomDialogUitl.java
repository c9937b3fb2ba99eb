/*
 * Dialog with the app's dialog theme, no title bar and the given layout as its whole content.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.torbetro.henanyaoxie.R;

/**
 * 自定义布局的对话框：按传入的布局显示，控件由调用方 findViewById 取得
 */
public class CustomDialogUitl extends Dialog {

    public CustomDialogUitl(Context context, int layoutId) {
        super(context, R.style.Theme_Dialog);
        // Must run before setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
