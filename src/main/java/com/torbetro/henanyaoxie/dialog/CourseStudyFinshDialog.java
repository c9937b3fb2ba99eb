/*
 * Shows a fixed completion dialog whose only button finishes the host activity and then closes the
 * dialog. show() builds it on first call, showing it before setting the custom layout. Later calls
 * only re-show it, and only while the activity is not finishing.
 */
package com.torbetro.henanyaoxie.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.torbetro.henanyaoxie.R;

public class CourseStudyFinshDialog {

    private Activity mActivity;
    private AlertDialog mDialog;

    public CourseStudyFinshDialog(Activity activity) {
        mActivity = activity;
    }

    private void initDialog() {
        if (mActivity == null)
            return;

        mDialog = new AlertDialog.Builder(mActivity, R.style.Theme_Dialog).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_public_course_study_finish);
        onInitViews();
    }

    public void onInitViews() {
        View view = mDialog.getWindow().getDecorView();
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
                dismiss();
            }
        });
    }

    public void show() {
        if (mDialog == null)
            initDialog();
        if (mDialog != null && !mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // mDialog is used directly, so this must follow a show() that built the dialog.
        mDialog.dismiss();
    }
}
