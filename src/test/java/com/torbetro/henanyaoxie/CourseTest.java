package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.CourseChooseActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Courses area against the stand-in server: choosing online courses for a year, studying a
 * course in the player, taking an exam.
 */
public class CourseTest extends StandInTest {

    @Before
    public void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The row view at pos, after laying the list out. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView rv, int pos) {
        return texts(row(rv, pos));
    }

    /** Clicks the row whose texts contain name, on the view with id. */
    static void clickIn(RecyclerView rv, String name, int id) {
        for (int i = 0; i < count(rv); i++) {
            if (rowText(rv, i).contains(name)) {
                row(rv, i).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private CourseChooseActivity chooseCourses() {
        Intent intent = new Intent().putExtra("year", TimeUtils.getCurrentYear()).putExtra("net", 1);
        CourseChooseActivity a = open(CourseChooseActivity.class, new Intent(intent).setClassName("com.torbetro.henanyaoxie", CourseChooseActivity.class.getName()));
        return a;
    }

    @Test
    public void choosesOnlineCoursesForAYear() {
        CourseChooseActivity a = chooseCourses();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv) == 4);
        clickIn(rv, "处方审核实务", R.id.tvAdd);   // 24
        clickIn(rv, "中药饮片鉴别", R.id.tvAdd);   // 16
        a.findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("学时不足60"));
        clickIn(rv, "药品管理法解读", R.id.tvAdd); // 20
        assertEquals("60学时", ((TextView) a.findViewById(R.id.tvCourseNum)).getText().toString());
        a.findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("共60学时"));
        dialog().findViewById(R.id.tvSignup).performClick();
        waitFor(() -> latestDialogText().contains("报名成功"));

        // the three courses are the user's now: only the fourth is left to choose
        CourseChooseActivity again = chooseCourses();
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv2) == 1);
        assertTrue(rowText(rv2, 0).contains("药学服务与沟通"));
    }
}
