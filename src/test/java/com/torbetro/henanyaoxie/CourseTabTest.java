/*
 * Drives the course tab of the main screen through Robolectric against the test server. Each test
 * signs a user in and seeds server state by posting the app's own request URLs through
 * JobsTest.post: sign-ups, lesson records and year payments. It then builds MainActivity, clicks
 * the course tab and checks the tab's views, the intents it starts and what the server reports
 * back afterwards. Location is set on the shadowed LocationManager before the tab opens, so
 * check-in reads that fix. openTab, text and paid are package-visible and reused by CourseTest.
 */
package com.torbetro.henanyaoxie;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbetro.henanyaoxie.activity.IDCradLoginActivity;
import com.torbetro.henanyaoxie.activity.MemberIssueActivity;
import com.torbetro.henanyaoxie.activity.NetCoursePlayActivity;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.GPSUtil;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import standin.server.LoginApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course tab (CourseFragment in MainActivity) against the stand-in: the user's years, the
 * year's face-to-face course with its check-in, the year's news, and an online year's courses.
 */
public class CourseTabTest extends StandInTest {

    /** ButterKnife takes clicks again only once the main looper ran after the last one; later tests need that. */
    @After
    public void letClicksThrough() {
        idleFor(100);
    }

    /** Opens the main screen signed in and switches to a tab; answers that tab's view. */
    static View openTab(int tabId, String tag) {
        // setup() runs the activity through create, start and resume. Sign-in must already have
        // happened, since the main screen reads the user when it is built. Each call builds a new
        // MainActivity, so the tab reloads from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        // The tab switch is posted, so the looper must run before the fragment can be found by its
        // tag.
        idleFor(100);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // If no fragment carries the tag, this throws a NullPointerException rather than returning
        // null.
        return f.getView();
    }

    /**
     * The id must belong to a TextView, or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs up for an online course of the year and studies both its lessons to the end, as the app does. */
    private static void studiedCourse101In2023() {
        // Posted straight to the server, so 2023 has online course 101 before any screen loads it.
        Map<String, Object> sign = new HashMap<>();
        sign.put("member_year", "2023");
        sign.put("course_ids", "101");
        sign.put("course_type", 2);
        JobsTest.post(HttpUrlUtil.URL_SIGN_UP, sign);
        // Both lessons of course 101 get a record whose schedule equals total_duration. That is
        // why the course row later shows 100% and offers the exam.
        for (String lesson : new String[]{"1011", "1012"}) {
            Map<String, Object> rec = new HashMap<>();
            rec.put("lesson_id", lesson);
            rec.put("course_id", "101");
            rec.put("schedule", 600000);
            rec.put("total_duration", 600000);
            // This is the same status value the player test later reads back for a lesson played
            // to its end.
            rec.put("status", 2);
            JobsTest.post(HttpUrlUtil.URL_EDIT_LESSON_RECORD, rec);
        }
    }

    @Test
    public void courseTabShowsTheYearChecksInAndOpensStudyAndExam() {
        JobsTest.signIn();
        studiedCourse101In2023();
        // The coordinates are longitude first. The check-in record further down stores them as
        // "113.6654,34.7579" in that order.
        locatedAt(113.6654, 34.7579); // the host's location: at the training place
        View tab = openTab(R.id.llCourse, "page1");
        // the newest paid year (2024) is a face-to-face course with an open punch window
        waitFor(() -> text(tab, R.id.tvCourseName).equals("2024年度面授课程"));
        assertEquals("2024学年", text(tab, R.id.tvYear));
        assertEquals("郑州培训点", text(tab, R.id.tvCoursePlace));
        RecyclerView news = tab.findViewById(R.id.rvIssues);
        // Two news rows are expected for 2024. Row 0 is still unread and row 1 is already read in
        // the seeded data.
        waitFor(() -> CourseTest.count(news) == 2);
        assertTrue(CourseTest.rowText(news, 0).contains("2024年度会员学习指南") && CourseTest.rowText(news, 0).contains("开始学习"));
        assertTrue(CourseTest.rowText(news, 1).contains("完成学习"));              // read before (seed)
        CourseTest.row(news, 0).findViewById(R.id.btnStudy).performClick();         // read posted, page opened
        assertEquals("com.torbetro.henanyaoxie.activity.ActionUrlActivity", nextStarted().getComponent().getClassName());
        // The click also posts the read mark, which must finish before the news screen is opened,
        // or row 0 could still show as unread.
        waitFor(StandInTest::requestsDone);

        tab.findViewById(R.id.imgDake).performClick();
        waitFor(() -> latestDialogText().contains("打卡成功"));
        // A null body posts with no parameters. The answer is an object keyed by day, and each day
        // holds half-day entries such as "am".
        JsonObject days = JsonParser.parseString(JobsTest.post(HttpUrlUtil.URL_GET_USER_CHECKIN, null)).getAsJsonObject();
        // The key is today's date in the default time zone, formatted as yyyy-MM-dd. The date is
        // taken here, when the check runs.
        JsonObject am = days.getAsJsonObject(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getAsJsonObject("am");
        assertEquals(1, am.get("status").getAsInt());
        assertEquals("113.6654,34.7579", am.get("coordinate").getAsString());

        tab.findViewById(R.id.imgMemberIssue).performClick();
        Intent issues = nextStarted();
        assertEquals("com.torbetro.henanyaoxie.activity.MemberIssueActivity", issues.getComponent().getClassName());
        // The news screen receives the year shown on the tab, so it lists that year's news.
        assertEquals("2024", issues.getStringExtra("year"));
        MemberIssueActivity issueScreen = Robolectric.buildActivity(MemberIssueActivity.class, issues).setup().get();
        RecyclerView issueRows = issueScreen.findViewById(R.id.recyclerView);
        waitFor(() -> CourseTest.count(issueRows) == 2);                           // loads on opening
        // Both rows now carry the read marker, because row 0 was marked read by the study click
        // above.
        assertEquals(R.mipmap.icon_news_posint_none, marker(issueRows, 0));         // now read
        assertEquals(R.mipmap.icon_news_posint_none, marker(issueRows, 1));

        // 2023: online courses; the one studied to the end opens review and the exam
        idleFor(100); // ButterKnife drops a click straight after another
        tab.findViewById(R.id.tvYear).performClick();
        // The year picker opens as the latest dialog. Row 1 is 2023, following 2024 in row 0.
        RecyclerView years = CourseTest.dialog().findViewById(R.id.recyclerView);
        assertEquals("2023学年", CourseTest.rowText(years, 1).trim());
        CourseTest.row(years, 1).performClick();
        RecyclerView courses = tab.findViewById(R.id.rvNet);
        // Row 0 is the course from the seeded data. Row 1 is course 101, which was studied through
        // in this test.
        waitFor(() -> CourseTest.count(courses) == 2); // with 104 of the seed, not studied yet
        assertTrue(CourseTest.rowText(courses, 0).contains("药学服务与沟通") && CourseTest.rowText(courses, 0).contains("0%"));
        assertTrue(CourseTest.rowText(courses, 1).contains("药品管理法解读") && CourseTest.rowText(courses, 1).contains("100%"));
        CourseTest.row(courses, 1).findViewById(R.id.btnStudy).performClick();
        Intent study = nextStarted();
        assertEquals("com.torbetro.henanyaoxie.activity.NetCoursePlayActivity", study.getComponent().getClassName());
        assertEquals("101", study.getStringExtra("id"));
        assertEquals("2023", study.getStringExtra("year"));
        // Without this pause, ButterKnife would drop the exam click that follows the study click.
        idleFor(100);
        CourseTest.row(courses, 1).findViewById(R.id.btnExam).performClick();
        // The exam screen starts only after its paper has been fetched, so the test polls for the
        // started intent. The lambda cannot assign a local variable, so it stores the intent in
        // the static field exam.
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null) {
                exam = next;
            }
            return next != null;
        });
        assertEquals("com.torbetro.henanyaoxie.activity.ExamActivity", exam.getComponent().getClassName());
        // The paper arrives as a Serializable extra. The server's paper for course 101 has three
        // questions.
        assertEquals(3, ((ExamBean) exam.getSerializableExtra("paper")).question.size());
        assertEquals("2023", exam.getStringExtra("year"));
    }

    /**
     * Static so the lambda above can write it. Each test that uses it sets it before reading it.
     */
    private static Intent exam;

    /** The resource the read / unread marker of a news row was made from. */
    private static int marker(RecyclerView rows, int pos) {
        TextView title = CourseTest.row(rows, pos).findViewById(R.id.tvTitle);
        // Index 0 of getCompoundDrawables is the left drawable. The shadow reports the resource id
        // it was inflated from, which identifies the marker without comparing bitmaps.
        return shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** Pays the year through Alipay (the stand-in told to pay). */
    static void paid(String year) {
        // Creates the year order on the server. The response string is passed to PayTask.pay as
        // the order.
        Map<String, Object> order = new HashMap<>();
        order.put("year", year);
        order.put("pay_type", "1");
        // Queues the result string that the next PayTask.pay call returns, so no real payment
        // takes place.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={}");
        new PayTask(null).pay(JobsTest.post(HttpUrlUtil.URL_YEAR_PAY, order), true);
    }

    @Test
    public void lastLessonPlayedToItsEndIsStoredFinishedOnceAndOffersTheExam() {
        JobsTest.signIn();
        // Pays the current year first, so the tab has a paid year to show the signed-up course
        // under.
        paid(TimeUtils.getCurrentYear());
        Map<String, Object> sign = new HashMap<>();
        sign.put("member_year", TimeUtils.getCurrentYear());
        sign.put("course_ids", "104");                            // one lesson of two minutes
        sign.put("course_type", 2);
        JobsTest.post(HttpUrlUtil.URL_SIGN_UP, sign);
        View tab = openTab(R.id.llCourse, "page1");
        RecyclerView courses = tab.findViewById(R.id.rvNet);
        waitFor(() -> CourseTest.count(courses) == 1);
        CourseTest.row(courses, 0).findViewById(R.id.btnStudy).performClick();
        // The study click only starts an intent. The player is built from that intent so it plays
        // course 104's lesson.
        NetCoursePlayActivity player = Robolectric.buildActivity(NetCoursePlayActivity.class, nextStarted()).setup().get();
        CourseTest.waitPlaying(() -> !CourseTest.playTime(player).equals("00:00"));
        // The first wait has already run about a second. Another 118000 ms brings the two-minute
        // lesson to its end.
        idleFor(118000);
        CourseTest.waitPlaying(() -> CourseTest.playTime(player).equals("02:00"));   // at its end
        waitFor(StandInTest::requestsDone);
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("course_id", "104");
        lesson.put("lesson_id", "1041");
        // Asks the server for lesson 1041's record. Status 2 shows the end of play was stored.
        assertTrue(JobsTest.post(HttpUrlUtil.URL_GET_USER_LEESON_DETAILS, lesson).contains("\"status\":2"));
        // Counts the dialogs already shown. For three more seconds, no new dialog and no pending
        // request may appear, which proves the finished record was posted only once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int second = 0; second < 3; second++) {              // then no record and no loading dialog
            idleFor(1000);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertTrue(requestsDone());
        }

        // A new MainActivity reloads the list, so the row shows the progress stored on the server,
        // not cached state.
        View again = openTab(R.id.llCourse, "page1");
        RecyclerView done = again.findViewById(R.id.rvNet);
        waitFor(() -> CourseTest.count(done) == 1);
        assertTrue(CourseTest.rowText(done, 0).contains("100%"));
        assertEquals(View.VISIBLE, CourseTest.row(done, 0).findViewById(R.id.btnExam).getVisibility());
    }

    private static void locatedAt(double longitude, double latitude) {
        ReflectionHelpers.setStaticField(GPSUtil.class, "mInstance", null); // the app's one per process, not per test
        // The location permission is granted first, so the app's GPS code can read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(longitude);
        here.setLatitude(latitude);
        // The fix is simulated before the tab is opened, so it is already there when the tab's
        // code asks for it.
        shadowOf(lm).simulateLocation(here);
    }

    @Test
    public void checkInFarFromTheTrainingPlaceIsRefused() {
        JobsTest.signIn();
        locatedAt(112.45, 34.62); // Luoyang, about 110 km away
        View tab = openTab(R.id.llCourse, "page1");
        waitFor(() -> text(tab, R.id.tvCourseName).equals("2024年度面授课程"));
        tab.findViewById(R.id.imgDake).performClick();
        // The refusal is checked right after the click with no wait, so the distance check shows
        // its dialog without waiting on a request.
        assertTrue(latestDialogText().contains("超出打卡范围"));
        JsonObject days = JsonParser.parseString(JobsTest.post(HttpUrlUtil.URL_GET_USER_CHECKIN, null)).getAsJsonObject();
        // No record for today shows that a refused check-in posts nothing.
        assertTrue(days.get(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) == null);
    }

    @Test
    public void withoutAPaidYearTheTabOffersJoiningAndAPaidYearWithoutCoursesOffersChoosing() {
        // 王五 (no order yet) signs in with phone, code, ID card and password
        IDCradLoginActivity login = Robolectric.buildActivity(IDCradLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText("13800000002");
        login.findViewById(R.id.timerButton).performClick();
        // The login code is sent asynchronously. The test reads the code the server issued for
        // that phone number instead of a fixed value.
        waitFor(() -> LoginApi.lastCode("13800000002") != null);
        ((EditText) login.findViewById(R.id.etCode)).setText(LoginApi.lastCode("13800000002"));
        ((EditText) login.findViewById(R.id.etIdCard)).setText("41010519870303567X");
        ((EditText) login.findViewById(R.id.etPwd)).setText("333333");
        // Lets the looper run, so ButterKnife accepts the login click after the earlier
        // code-button click.
        idleFor(100);
        login.findViewById(R.id.tvLogin).performClick();
        // Waits until the signed-in user's id is set, so the main screen opens as this user.
        waitFor(() -> "3".equals(HeNanUser.getInstance().getU_id()));
        View tab = openTab(R.id.llCourse, "page1");
        // This user has no paid year, so the tab shows its empty tip and the button leads to
        // enrolling.
        waitFor(() -> text(tab, R.id.tvEmptyTip).equals("您还未报名本年度的课程，请先报名缴费"));
        tab.findViewById(R.id.tvBtn).performClick();
        assertEquals("com.torbetro.henanyaoxie.activity.EnrollYearActivity", nextStarted().getComponent().getClassName());

        // 2026 paid through Alipay (the stand-in told to pay): no course chosen yet
        paid("2026");
        // Reopened after payment, the tab shows 2026. Because no course has been signed up yet,
        // the button leads to choosing.
        View paid = openTab(R.id.llCourse, "page1");
        waitFor(() -> text(paid, R.id.tvBtn).equals("去选课"));
        assertEquals("2026学年", text(paid, R.id.tvYear));
        paid.findViewById(R.id.tvBtn).performClick();
        Intent choose = nextStarted();
        assertEquals("com.torbetro.henanyaoxie.activity.CourseChooseActivity", choose.getComponent().getClassName());
        // The choosing screen is told which year to choose for.
        assertEquals("2026", choose.getStringExtra("year"));
    }
}
