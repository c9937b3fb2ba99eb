/*
 * Drives the public-course screens under Robolectric against the local test server. A password
 * sign-in sets the shared login flag, then the list screen is opened and its three rows are
 * checked through refresh, load-more, a video lesson and a text lesson. A reopened list must then
 * show the progress the lessons saved. The second test posts study records and exam papers
 * straight through the app's HTTP helper and expects the list screen to prompt for binding a year.
 * Helpers share one static field to carry an intent out of a waitFor lambda, and each test relies
 * on StandInTest resetting the server before it and draining requests after it.
 */
package com.torbetro.henanyaoxie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.activity.NetCoursePlayActivity;
import com.torbetro.henanyaoxie.activity.PubTextCourseActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;

import static com.torbetro.henanyaoxie.CourseTest.clickIn;
import static com.torbetro.henanyaoxie.CourseTest.count;
import static com.torbetro.henanyaoxie.CourseTest.dialog;
import static com.torbetro.henanyaoxie.CourseTest.open;
import static com.torbetro.henanyaoxie.CourseTest.row;
import static com.torbetro.henanyaoxie.CourseTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Public courses against the stand-in server: the list, video and text study, binding a year.
 */
public class PublicCourseTest extends StandInTest {

    /**
     * Fills the password form and taps login. The click only starts an asynchronous request, so
     * the helper waits until the shared-preference flag IS_LOGIN turns true, which shows the
     * answer has arrived.
     */
    private static void signIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
    }

    /**
     * Holds the matched intent because the lambda in next cannot assign a local variable. It is
     * overwritten on each match and, being static, is not reset between tests.
     */
    private static Intent started;

    /**
     * Takes started intents one at a time until one whose class name ends with cls appears,
     * dropping any others in between. An earlier intent, such as the one sign-in starts, therefore
     * does not satisfy it. It times out through waitFor if none matches.
     */
    private static Intent next(String cls) {
        waitFor(() -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent().getClassName().endsWith(cls)) {
                started = i;
                return true;
            }
            return false;
        });
        return started;
    }

    /**
     * Waits until the adapter holds exactly three rows, the course count the server gives this
     * user. Any other count times out rather than failing an assertion.
     */
    private static RecyclerView list(PubilcCourseActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerViewNet);
        waitFor(() -> count(rv) == 3);
        return rv;
    }

    @Test
    public void studiesPublicCoursesThenTheExamOpens() {
        signIn("13800000001", "123456");
        PubilcCourseActivity a = open(PubilcCourseActivity.class, new Intent());
        RecyclerView rv = list(a);
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // autoRefresh returns true when a refresh starts, and the row count must then still come
        // back as three.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> count(rv) == 3);
        assertTrue(refresh.autoLoadMore());                 // one page only: nothing added
        // Advances the main looper clock so the load-more has time to run before the count is
        // checked again.
        idleFor(500);
        waitFor(() -> count(rv) == 3);

        // a video lesson: half of it watched, the time saved on leaving
        clickIn(rv, "药品安全与风险管理", R.id.btnStudy);
        // The study button of the video course must start NetCoursePlayActivity with course_type
        // public. The player is built with its own controller so it can later be paused, stopped
        // and destroyed.
        Intent video = next("NetCoursePlayActivity");
        assertEquals("public", video.getStringExtra("course_type"));
        org.robolectric.android.controller.ActivityController<NetCoursePlayActivity> pc =
                Robolectric.buildActivity(NetCoursePlayActivity.class, video).setup();
        NetCoursePlayActivity player = pc.get();
        // Waits for the play-time label to leave 00:00, meaning playback has begun. The 100 ms
        // idle inside the condition moves the looper clock forward on each poll.
        waitFor(() -> {
            idleFor(100);
            return !((TextView) player.findViewById(R.id.tvPlayTime)).getText().toString().equals("00:00");
        });
        // Sixty seconds of looper time make the label read 01:0x. With the course two minutes
        // long, as the later 50% check implies, that is half of it.
        idleFor(60 * 1000);
        assertTrue(((TextView) player.findViewById(R.id.tvPlayTime)).getText().toString().startsWith("01:0"));
        // Leaving the player through pause, stop and destroy is the step the saved time depends
        // on, and the 50% check below rests on it.
        pc.pause().stop().destroy();

        // a text lesson read for its length
        clickIn(rv, "健康中国与药学服务", R.id.btnStudy);
        // The text lesson is opened from the intent the click started, so it carries the course's
        // extras.
        PubTextCourseActivity text = open(PubTextCourseActivity.class, next("PubTextCourseActivity"));
        TextView study = text.findViewById(R.id.study);
        // The study label first shows its running prefix. After two minutes and one second of
        // looper time it must show the confirm text, and tapping it finishes the screen.
        waitFor(() -> study.getText().toString().startsWith("已学习"));
        idleFor(2 * 60 * 1000 + 1000);
        assertEquals("确定", study.getText().toString());
        study.performClick();
        waitFor(text::isFinishing);

        // A new list screen loads progress again from the server. The loop checks the two studied
        // rows by title and ignores the third.
        PubilcCourseActivity again = open(PubilcCourseActivity.class, new Intent());
        RecyclerView rv2 = list(again);
        for (int i = 0; i < 3; i++) {
            String row = rowText(rv2, i);
            if (row.contains("药品安全与风险管理")) {
                assertTrue(row, row.contains("50%"));                      // one of two minutes
                // At 50% the exam button stays hidden, while the row read to 100% shows it.
                assertEquals(android.view.View.GONE, row(rv2, i).findViewById(R.id.btnExam).getVisibility());
            } else if (row.contains("健康中国与药学服务")) {
                assertTrue(row, row.contains("100%"));                     // read to the end: the exam opens
                assertEquals(android.view.View.VISIBLE, row(rv2, i).findViewById(R.id.btnExam).getVisibility());
            }
        }
    }

    /** Posts params to url as the signed-in app does, and waits for the answer. */
    private static void call(String url, Object... kv) {
        // Pairs kv as key, value, key, value. An odd-length kv throws on the last key, and a
        // non-String key fails the cast.
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        // The observer only sets done and ignores the result, so call just waits for the answer to
        // come back.
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        new HttpServiceBaseUtils(RuntimeEnvironment.getApplication()).getDataByServiceReturnData(params, url,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object o) {
                        done.set(true);
                    }
                });
        waitFor(done::get);
    }

    @Test
    public void thirtyPassedHoursAreBoundToAYear() {
        signIn("13800000001", "123456");
        // three public courses (10 hours each) studied and passed
        String[][] done = {{"901", "601", "{\"11\":[0],\"12\":[0]}"}, {"902", "602", "{\"21\":[0]}"}, {"903", "603", "{\"31\":[0]}"}};
        for (String[] c : done) {
            // For each course, first records 600 of 600 seconds with status 2, then submits its
            // paper.
            call(HttpUrlUtil.UTL_PUBCOURSE_SAVE_RECORD, "course_id", c[0], "schedule", 600, "total_duration", 600, "status", 2);
            call(HttpUrlUtil.URL_GET_PUB_SET_PAGER, "cid", c[0], "pid", c[1], "question_details", c[2]);
        }
        PubilcCourseActivity a = open(PubilcCourseActivity.class, new Intent());
        list(a);
        // Opening the list is enough to show the prompt dialog, and its positive button opens the
        // year picker.
        assertTrue(latestDialogText().contains("你已学够30学时，请绑定学年"));
        ((android.support.v7.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        // The year picker is the newest dialog: its first row is picked, then submitted.
        android.view.View yearDialog = dialog().getWindow().getDecorView();
        row(yearDialog.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvItem).performClick();
        yearDialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> latestDialogText().contains("绑定成功"));
        // About a second of looper time passes after the success message before the completion
        // message is awaited. The counters must then read three bound and none unbound.
        idleFor(1100);
        waitFor(() -> latestDialogText().contains("全部学习完成"));
        assertEquals("3", ((TextView) a.findViewById(R.id.bind_num)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.unbind)).getText().toString());
    }
}
