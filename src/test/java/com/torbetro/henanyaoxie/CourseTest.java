/*
 * Exercises course choosing, studying and exams screen by screen. Before each test, the first user
 * signs in through LoginActivity. Each test then opens activities directly with Robolectric, waits
 * for their lists to load from the server and clicks through them. The static helpers row, count,
 * rowText, clickIn and dialog lay out RecyclerViews and reach the latest dialog, and CourseTabTest
 * reuses them. Activities the app starts are taken from nextStarted by result and started, which
 * put the match in the static resultIntent for the caller to open. Player tests advance
 * Robolectric's clock so playback moves.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.CourseChooseActivity;
import com.torbetro.henanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.henanyaoxie.activity.ChooseCourseActivity;
import com.torbetro.henanyaoxie.activity.ChooseFaceCourseActivity;
import com.torbetro.henanyaoxie.activity.ExamActivity;
import com.torbetro.henanyaoxie.activity.FaceCourseChooseActivity;
import com.torbetro.henanyaoxie.activity.FaceCourseChooseDetailActivity;
import com.torbetro.henanyaoxie.activity.FaceCourseDetailActivity;
import com.torbetro.henanyaoxie.activity.ExamResultActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.ExamResultBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Courses area against the stand-in server: choosing online courses for a year, studying a
 * course in the player, taking an exam.
 */
public class CourseTest extends StandInTest {

    @Before
    public void signIn() {
        // Every test in this class starts signed in as the user with this phone and password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        // Login completes asynchronously, so the test waits until the login flag is stored in
        // shared preferences.
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The row view at pos, after laying the list out. */
    static View row(RecyclerView rv, int pos) {
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 1080 by 4000
        // pixel size binds every row that fits. A row outside that area has no view holder, so the
        // call throws a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecyclerView rv) {
        // Returns 0 while no adapter is set, so waitFor can poll a list before its first load.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static String rowText(RecyclerView rv, int pos) {
        return texts(row(rv, pos));
    }

    /** Clicks the row whose texts contain name, on the view with id. */
    static void clickIn(RecyclerView rv, String name, int id) {
        // Returns on the first row whose texts contain name. With two matching rows, only the
        // earlier one is clicked.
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
        // The activity is built anew on each call, so the list of courses still open to choose
        // reloads from the server.
        Intent intent = new Intent().putExtra("year", TimeUtils.getCurrentYear()).putExtra("net", 1);
        CourseChooseActivity a = open(CourseChooseActivity.class, new Intent(intent).setClassName("com.torbetro.henanyaoxie", CourseChooseActivity.class.getName()));
        return a;
    }

    @Test
    public void choosesOnlineCoursesForAYear() {
        CourseChooseActivity a = chooseCourses();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Four online courses are open to choose for the current year at the start.
        waitFor(() -> count(rv) == 4);
        clickIn(rv, "处方审核实务", R.id.tvAdd);   // 24
        clickIn(rv, "中药饮片鉴别", R.id.tvAdd);   // 16
        a.findViewById(R.id.tvSubmit).performClick();
        // Chosen hours so far are 24 + 16 = 40, under the 60 required, so submitting is refused.
        assertTrue(latestDialogText().contains("学时不足60"));
        clickIn(rv, "药品管理法解读", R.id.tvAdd); // 20
        // Adding 20 gives 24 + 16 + 20 = 60, which meets the minimum.
        assertEquals("60学时", ((TextView) a.findViewById(R.id.tvCourseNum)).getText().toString());
        a.findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("共60学时"));
        // Signs up from the confirm dialog, which shows the 60-hour total.
        dialog().findViewById(R.id.tvSignup).performClick();
        waitFor(() -> latestDialogText().contains("报名成功"));

        // the three courses are the user's now: only the fourth is left to choose
        CourseChooseActivity again = chooseCourses();
        RecyclerView rv2 = again.findViewById(R.id.recyclerView);
        // Four listed minus three signed up leaves one.
        waitFor(() -> count(rv2) == 1);
        assertTrue(rowText(rv2, 0).contains("药学服务与沟通"));
    }

    /** Answers the question on page index with option opt (the exam pages are a horizontal list). */
    private static void answer(ExamActivity exam, int index, int opt) {
        RecyclerView pages = exam.findViewById(R.id.recyclerView);
        // Each exam page holds its own options list. Laying out the page list binds the page at
        // index, and then the option row inside it is clicked.
        RecyclerView options = row(pages, index).findViewById(R.id.recyclerView);
        row(options, opt).performClick();
        // Gives the screen time to act on the answer, such as moving to the next page.
        idleFor(300);
    }

    /** Confirms the latest tip dialog. */
    private static void confirm() {
        dialog().findViewById(R.id.dialog_factory_positive).performClick();
    }

    private static ExamResultActivity result() {
        // Intents for other classes are skipped and dropped. Polling stops only at the result
        // screen.
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && next.getComponent().getClassName().endsWith("ExamResultActivity")) {
                resultIntent = next;
                return true;
            }
            return false;
        });
        // Opens the result screen from the intent the app built, so its extras carry the result.
        return open(ExamResultActivity.class, resultIntent);
    }

    /**
     * Static so the lambdas in result, started and the public-exam test can assign it. It holds
     * the last match.
     */
    private static Intent resultIntent;

    @Test
    public void takesThePublicCourseExam() {
        PubilcCourseActivity list = open(PubilcCourseActivity.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.recyclerViewNet);
        // The public course list has three courses.
        waitFor(() -> count(rv) == 3);
        clickIn(rv, "职业道德与执业规范", R.id.btnExam);
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null) {
                resultIntent = next;
            }
            return next != null;
        });
        // The exam screen is told it is a public course exam.
        assertEquals("public", resultIntent.getStringExtra("type"));
        ExamActivity exam = open(ExamActivity.class, resultIntent);
        answer(exam, 0, 0);
        // The paper has two questions. Answering the second opens the answer sheet dialog instead
        // of another page.
        answer(exam, 1, 0);                                  // last one opens the answer sheet
        dialog().findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("确认提交卷"));
        confirm();
        ExamResultActivity shown = result();
        String text = texts(shown.getWindow().getDecorView());
        // The decor view's texts are passed as the failure message, so a failing score check
        // prints the whole screen.
        assertTrue(text, text.contains("本次得分：100.0分"));
        assertTrue(text.contains("考试状态：已通过"));
        assertTrue(text.contains("获得学分：10.0分"));
        assertTrue(text.contains("第一题：正确"));
    }

    @Test
    public void unansweredPaperIsSubmittedAfterWarningAndScoresZero() {
        AtomicReference<Object> paper = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("cid", "101");
        // The paper is fetched directly, without a course screen. Only the two-argument callback
        // stores it, so the wait depends on that variant being the one called.
        new HttpServiceBaseUtils(org.robolectric.RuntimeEnvironment.getApplication()).getDataByServiceReturnPaperObject(params,
                HttpUrlUtil.URL_GET_EXAM_DETAIL, ExamBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object bean) {
                    }

                    @Override
                    public void result(Object bean, String message) {
                        paper.set(bean);
                    }
                });
        waitFor(() -> paper.get() != null);
        // The fetched bean is passed whole as the "paper" extra, the same way the exam click does
        // in CourseTabTest.
        Intent intent = new Intent().putExtra("paper", (ExamBean) paper.get()).putExtra("year", "2024");
        ExamActivity exam = open(ExamActivity.class, intent);
        // Opens the answer sheet with no question answered.
        exam.findViewById(R.id.imgSheet).performClick();
        dialog().findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("还要试题未做完"));
        confirm();
        // Submitting with nothing answered scores 0, fails, and counts as the first attempt.
        ExamResultBean r = (ExamResultBean) result().getIntent().getSerializableExtra("result");
        assertEquals(0f, r.score, 0f);
        assertEquals("未通过", r.is_pass);
        assertEquals(0f, r.credit, 0f);
        assertEquals(1, r.exam_count);
    }

    private static ActivityController<CoursePlayerActivity> player(String courseId, String lessonId, boolean isTry) {
        Intent intent = new Intent().putExtra("course_id", courseId).putExtra("lesson_id", lessonId)
                .putExtra("name", "课程").putExtra("is_try", isTry);
        // setup() drives the player to resumed, so playback starts with no further calls.
        return Robolectric.buildActivity(CoursePlayerActivity.class, intent).setup();
    }

    /** Like waitFor, letting the clock run (the player's position advances with it). */
    static void waitPlaying(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first advances the clock by 50 ms, because the play time only moves as
            // the clock runs.
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    static String playTime(Activity a) {
        return ((TextView) a.findViewById(R.id.tvPlayTime)).getText().toString();
    }

    @Test
    public void studiesACourseAndResumesFromTheSavedPoint() {
        // Course 104 has one lesson, 1041, and it is not a trial.
        ActivityController<CoursePlayerActivity> c = player("104", "1041", false);
        CoursePlayerActivity a = c.get();
        waitPlaying(() -> !playTime(a).equals("00:00"));                 // playing
        assertTrue(texts(a.getWindow().getDecorView()).contains("第一讲 用药咨询"));
        String start = playTime(a);
        idleFor(60000);
        // For example, a start of "00:02" becomes "01:02" after 60000 ms. replace swaps only the
        // minutes, since the start is never "00:00".
        assertEquals(start.replace("00:", "01:"), playTime(a));
        // Leaving runs pause, stop and destroy, which is where progress is posted. The test then
        // waits for that request to finish before reopening.
        c.pause().stop().destroy();                                      // progress saved on leaving
        waitFor(StandInTest::requestsDone);

        CoursePlayerActivity again = player("104", "1041", false).get();
        // startsWith("01:0") accepts 01:00 to 01:09, which allows for the time played before and
        // after the save.
        waitPlaying(() -> playTime(again).startsWith("01:0"));               // resumed at the saved point

        // choosing the next lesson stores the point reached in the one that was playing
        Map<String, Object> sign = new HashMap<>();
        sign.put("course_ids", "101");                                  // two lessons
        sign.put("course_type", 2);
        // The sign-up is posted through the app's own HTTP helper with no observer, so course
        // 101's lessons belong to the user.
        new HttpServiceBaseUtils(org.robolectric.RuntimeEnvironment.getApplication())
                .getDataByServiceReturnData(sign, HttpUrlUtil.URL_SIGN_UP, null);
        waitFor(StandInTest::requestsDone);
        ActivityController<CoursePlayerActivity> c2 = player("101", "1011", false);
        CoursePlayerActivity b = c2.get();
        waitPlaying(() -> !playTime(b).equals("00:00"));
        idleFor(60000);
        row(b.findViewById(R.id.recyclerView), 1).performClick();          // 第二讲
        // The second lesson starts from zero, unlike the first, which had a saved point.
        waitPlaying(() -> playTime(b).equals("00:01"));
        c2.pause().stop().destroy();
        waitFor(StandInTest::requestsDone);
        CoursePlayerActivity first = player("101", "1011", false).get();
        // Reopening lesson 1011 resumes near one minute. This proves switching lessons saved the
        // first lesson's point.
        waitPlaying(() -> playTime(first).startsWith("01:0"));
    }

    @Test
    public void tryStudyStopsAfterFiveMinutes() {
        // The trial player is opened with is_try true.
        CoursePlayerActivity a = player("101", "101", true).get();
        waitPlaying(() -> playTime(a).equals("00:01"));
        idleFor(290000);
        // At about 291 s, no trial-end dialog has appeared yet.
        assertTrue(latestDialogText().isEmpty() || !latestDialogText().contains("试看"));
        idleFor(15000);
        assertTrue(latestDialogText().contains("试看五分钟已结束"));
        // About 306 s have run in total, but the play time stopped at 05:00, which is 300 s.
        assertEquals("05:00", playTime(a));
    }

    private static Intent started(String cls) {
        waitFor(() -> {
            Intent next = nextStarted();
            // Matching "." + cls keeps one class name from matching another that merely ends with
            // it. For example, "CourseChooseActivity" would otherwise also match
            // FaceCourseChooseActivity.
            if (next != null && next.getComponent().getClassName().endsWith("." + cls)) {
                resultIntent = next;
                return true;
            }
            return false;
        });
        return resultIntent;
    }

    @Test
    public void choosesAFaceToFaceClass() {
        // venue -> class -> class details -> sign-up
        CourseChooseActivity a = open(CourseChooseActivity.class, new Intent().putExtra("year", TimeUtils.getCurrentYear()));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list opens on online courses. Clicking tvFace switches it to the two face-to-face
        // venues.
        waitFor(() -> count(rv) == 4);
        a.findViewById(R.id.tvFace).performClick();
        waitFor(() -> count(rv) == 2);
        clickIn(rv, "郑州面授点", R.id.tvAdd);
        a.findViewById(R.id.tvSubmit).performClick();
        // Submitting a venue starts the class list for it, which the test opens from that intent.
        FaceCourseChooseActivity classes = open(FaceCourseChooseActivity.class, started("FaceCourseChooseActivity"));
        RecyclerView rv2 = classes.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv2) == 2);
        clickIn(rv2, "郑州第一期面授班", R.id.tvDetail);
        FaceCourseChooseDetailActivity detail = open(FaceCourseChooseDetailActivity.class, started("FaceCourseChooseDetailActivity"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("乘坐B2路至文化路站"));
        detail.findViewById(R.id.tvSign).performClick();
        confirm();
        waitFor(() -> latestDialogText().contains("报名成功"));
        // Reopened with the same intent, the class list reloads. Its first row shows one sign-up.
        FaceCourseChooseActivity again = open(FaceCourseChooseActivity.class, classes.getIntent());
        RecyclerView rv3 = again.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv3) == 2 && rowText(rv3, 0).contains("已报名1"));

        // the year paid (the Alipay stand-in told to pay): the course tab shows the class
        CourseTabTest.paid(TimeUtils.getCurrentYear());
        View tab = CourseTabTest.openTab(R.id.llCourse, "page1");
        // Once the year is paid, the tab shows the signed-up class with its venue and route.
        waitFor(() -> CourseTabTest.text(tab, R.id.tvCourseName).equals("郑州第一期面授班"));
        assertEquals("郑州面授点", CourseTabTest.text(tab, R.id.tvCoursePlace));
        assertEquals("乘坐B2路至文化路站", CourseTabTest.text(tab, R.id.tvCRute));
    }

    @Test
    public void otherFaceToFacePathShowsMapToastAndRefusesASecondClassInAYear() {
        // This is the second route to face-to-face classes. Type 1 opens the venue list.
        ChooseCourseActivity places = open(ChooseCourseActivity.class, new Intent().putExtra("type", 1));
        RecyclerView rv = places.findViewById(R.id.rlListplace);
        waitFor(() -> count(rv) == 2);
        row(rv, 1).performClick();                                   // 洛阳面授点
        ChooseFaceCourseActivity courses = open(ChooseFaceCourseActivity.class, started("ChooseFaceCourseActivity"));
        RecyclerView rv2 = courses.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv2) == 1);
        clickIn(rv2, "洛阳第一期面授班", R.id.tvDetail);
        FaceCourseDetailActivity detail = open(FaceCourseDetailActivity.class, started("FaceCourseDetailActivity"));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("洛阳市西工区中州路10号"));
        detail.findViewById(R.id.tvPlace).performClick();            // navigate: no map app here
        // No map app is installed under Robolectric, so the tab shows a tip instead of navigating.
        assertTrue(latestDialogText().contains("您还未安装百度地图和高德地图"));
        detail.findViewById(R.id.tvSubmit).performClick();
        confirm();
        waitFor(() -> latestDialogText().contains("报名成功"));

        // Place id "1" lists the venue whose class is picked here. The sign-up is refused because
        // this user already has a class in the year.
        ChooseFaceCourseActivity again = open(ChooseFaceCourseActivity.class, new Intent().putExtra("place_id", "1"));
        RecyclerView rv3 = again.findViewById(R.id.recyclerView);
        waitFor(() -> count(rv3) == 2);
        clickIn(rv3, "郑州第一期面授班", R.id.tvSubmit);
        confirm();
        waitFor(() -> latestDialogText().contains("本学年已报名面授班"));

        HeNanUser.getInstance().setCourse_type("0"); // a choice pending: back asks before leaving
        places.onBackPressed();
        // The back press is intercepted, so the screen stays open and asks for confirmation first.
        assertFalse(places.isFinishing());
        assertTrue(latestDialogText().contains("确定取消选课"));
    }
}
