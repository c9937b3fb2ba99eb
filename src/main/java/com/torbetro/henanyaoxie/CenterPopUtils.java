/*
 * Builds and shows a dialog from the layout_center_pop layout with a title, body text and one
 * action text; tapping that action closes the dialog and then runs the caller's listener, if one
 * was given.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public class CenterPopUtils {
    public static void centerPop(Activity activity, boolean show, String title, String content, String next, View.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_Dialog);
        View layoutView = activity.getLayoutInflater().inflate(R.layout.layout_center_pop, null);
        dialog.setView(layoutView, 0, 0, 0, 0);
        AlertDialog show1 = dialog.show();
        // When show is false, back presses and outside touches do not close the dialog, so the
        // action text is the only way to close it.
        show1.setCancelable(show);
        TextView tvTitle = layoutView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        TextView tvContent = layoutView.findViewById(R.id.tvContent);
        tvContent.setText(content);
        TextView tvTip = layoutView.findViewById(R.id.tvTip);
        tvTip.setText(next);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed; a null
                // listener just closes it.
                show1.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
