package com.torbetro.henanyaoxie;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course tab (CourseFragment in MainActivity) against the stand-in: the user's years, the
 * year's face-to-face course with its check-in, the year's news, and an online year's courses.
 */
public class CourseTabTest extends StandInTest {

    /** Opens the main screen signed in and switches to a tab; answers that tab's view. */
    static View openTab(int tabId, String tag) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        idleFor(100);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs up for an online course of the year and studies both its lessons to the end, as the app does. */
    private static void studiedCourse101In2023() {
        Map<String, Object> sign = new HashMap<>();
        sign.put("member_year", "2023");
        sign.put("course_ids", "101");
        sign.put("course_type", 2);
        JobsTest.post(HttpUrlUtil.URL_SIGN_UP, sign);
        for (String lesson : new String[]{"1011", "1012"}) {
            Map<String, Object> rec = new HashMap<>();
            rec.put("lesson_id", lesson);
            rec.put("course_id", "101");
            rec.put("schedule", 600000);
            rec.put("total_duration", 600000);
            rec.put("status", 2);
            JobsTest.post(HttpUrlUtil.URL_EDIT_LESSON_RECORD, rec);
        }
    }

    @Test
    public void courseTabShowsTheYearChecksInAndOpensStudyAndExam() {
        JobsTest.signIn();
        studiedCourse101In2023();
        // the host's location: at the training place
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(113.6654);
        here.setLatitude(34.7579);
        shadowOf(lm).simulateLocation(here);

        View tab = openTab(R.id.llCourse, "page1");
        // the newest paid year (2024) is a face-to-face course with an open punch window
        waitFor(() -> text(tab, R.id.tvCourseName).equals("2024年度面授课程"));
        assertEquals("2024学年", text(tab, R.id.tvYear));
        assertEquals("郑州培训点", text(tab, R.id.tvCoursePlace));
        RecyclerView news = tab.findViewById(R.id.rvIssues);
        waitFor(() -> CourseTest.count(news) == 2);
        assertTrue(CourseTest.rowText(news, 0).contains("2024年度会员学习指南"));

        tab.findViewById(R.id.imgDake).performClick();
        waitFor(() -> latestDialogText().contains("打卡成功"));
        JsonObject days = JsonParser.parseString(JobsTest.post(HttpUrlUtil.URL_GET_USER_CHECKIN, null)).getAsJsonObject();
        JsonObject am = days.getAsJsonObject(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getAsJsonObject("am");
        assertEquals(1, am.get("status").getAsInt());
        assertEquals("113.6654,34.7579", am.get("coordinate").getAsString());

        tab.findViewById(R.id.imgMemberIssue).performClick();
        Intent issues = nextStarted();
        assertEquals("com.torbetro.henanyaoxie.activity.MemberIssueActivity", issues.getComponent().getClassName());
        assertEquals("2024", issues.getStringExtra("year"));

        // 2023: online courses; the one studied to the end opens review and the exam
        idleFor(100); // ButterKnife drops a click straight after another
        tab.findViewById(R.id.tvYear).performClick();
        RecyclerView years = CourseTest.dialog().findViewById(R.id.recyclerView);
        assertEquals("2023学年", CourseTest.rowText(years, 1).trim());
        CourseTest.row(years, 1).performClick();
        RecyclerView courses = tab.findViewById(R.id.rvNet);
        waitFor(() -> CourseTest.count(courses) == 2); // with 104 of the seed, not studied yet
        assertTrue(CourseTest.rowText(courses, 0).contains("药学服务与沟通") && CourseTest.rowText(courses, 0).contains("0%"));
        assertTrue(CourseTest.rowText(courses, 1).contains("药品管理法解读") && CourseTest.rowText(courses, 1).contains("100%"));
        CourseTest.row(courses, 1).findViewById(R.id.btnStudy).performClick();
        Intent study = nextStarted();
        assertEquals("com.torbetro.henanyaoxie.activity.NetCoursePlayActivity", study.getComponent().getClassName());
        assertEquals("101", study.getStringExtra("id"));
        assertEquals("2023", study.getStringExtra("year"));
        idleFor(100);
        CourseTest.row(courses, 1).findViewById(R.id.btnExam).performClick();
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null) {
                exam = next;
            }
            return next != null;
        });
        assertEquals("com.torbetro.henanyaoxie.activity.ExamActivity", exam.getComponent().getClassName());
        assertEquals(3, ((ExamBean) exam.getSerializableExtra("paper")).question.size());
        assertEquals("2023", exam.getStringExtra("year"));
    }

    private static Intent exam;
}
