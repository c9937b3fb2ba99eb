/*
 * Keeps an underline view's colour in step with an EditText's focus: editTextFocusChange paints
 * the current state at once, then a focus listener repaints through setLineColor on every change.
 */
package com.torbetro.henanyaoxie.utils;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import com.torbetro.henanyaoxie.R;

/**
 * 输入框获取焦点时下划线高亮
 */
public class EditTextFocusUtils {

    /**
     * 输入框有焦点时下划线为 color_line_focus，失去焦点时恢复为 color_line；调用时先按当前焦点设置一次
     *
     * @param editText 输入框
     * @param line     输入框下面的下划线
     */
    public static void editTextFocusChange(EditText editText, final View line) {
        // If either view is null, no listener is set and nothing is painted.
        if (editText == null || line == null) {
            return;
        }
        setLineColor(line, editText.hasFocus());
        // This replaces any focus listener already on the EditText, and a later
        // setOnFocusChangeListener call replaces this one.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setLineColor(line, hasFocus);
            }
        });
    }

    private static void setLineColor(View line, boolean hasFocus) {
        int colorId = hasFocus ? R.color.color_line_focus : R.color.color_line;
        line.setBackgroundColor(ContextCompat.getColor(line.getContext(), colorId));
    }
}
