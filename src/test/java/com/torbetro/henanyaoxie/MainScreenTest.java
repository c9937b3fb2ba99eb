/*
 * Exercises MainActivity's bottom tabs and its home and job tabs against the test backend. The
 * tabs are fragments tagged page0 to page3 (home, course, job, mine), and tab() flushes pending
 * fragment transactions before looking one up. Screens the app starts are read back with
 * nextStarted, and dialogs through latestDialogText and JobsTest.clickInDialog. Sign-in reuses
 * JobsTest.signIn, or logs 李四 in by ID card directly. Waits cover the asynchronous server replies
 * before each assertion.
 */
package com.torbetro.henanyaoxie;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.activity.InformationListActivity;
import com.torbetro.henanyaoxie.activity.JobDetailActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.activity.PayingActivity;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.activity.QueryCreditActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.fragment.CourseFragment;
import com.torbetro.henanyaoxie.fragment.HomepageFragment;
import com.torbetro.henanyaoxie.fragment.JobFragment;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import standin.server.LoginApi;

import static com.torbetro.henanyaoxie.CourseTest.count;
import static com.torbetro.henanyaoxie.CourseTest.row;
import static com.torbetro.henanyaoxie.CourseTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main screen (MainActivity) with its home and job tabs against the stand-in server.
 */
public class MainScreenTest extends StandInTest {

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity a, int index) {
        // Without this flush, a tab added or shown by the last click would not be found yet, or
        // its hidden state would be stale.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentByTag("page" + index);
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // A short idle lets the work posted by the click run before the caller looks.
        idleFor(10);
    }

    private static String started() {
        Intent intent = nextStarted();
        // An empty string instead of null makes assertEquals fail with a readable message when
        // nothing was started.
        return intent == null ? "" : intent.getComponent().getClassName();
    }

    @Test
    public void tabsAreShownAndHiddenCourseOnlySignedInBadgeAndBackTwiceExits() {
        MainActivity a = main();
        Fragment home = tab(a, 0);
        assertTrue(home instanceof HomepageFragment);
        click(a, R.id.llJob);
        Fragment job = tab(a, 2);
        assertTrue(job instanceof JobFragment && !job.isHidden() && home.isHidden());
        click(a, R.id.llCourse);                       // signed out: the login screen instead
        assertEquals(LoginActivity.class.getName(), started());
        // The course fragment is never created while signed out.
        assertNull(tab(a, 1));
        click(a, R.id.llHomePage);
        // Returning home shows the same fragment instance instead of building a new one.
        assertSame(home, tab(a, 0));
        assertTrue(!home.isHidden() && job.isHidden());
        JobsTest.signIn();
        // Now signed in, the same click creates and shows the course tab.
        click(a, R.id.llCourse);
        assertTrue(tab(a, 1) instanceof CourseFragment && !tab(a, 1).isHidden() && home.isHidden());
        // the server reports 9.9.9 and the badge was never looked at
        waitFor(() -> a.findViewById(R.id.imgUpdate).getVisibility() == View.VISIBLE);

        // The first back press only warns with a toast.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This manager permits every check except exit. The second press's System.exit therefore
        // becomes an exception carrying the status instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second press did not try to exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is restored even on failure, so later tests run without the exit
            // trap.
            System.setSecurityManager(before);
        }
        // The activity was told to finish before the exit call.
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateBadgeWaitsThreeDaysAfterTheLastLook() {
        // Marks the update badge as looked at just now, which falls inside the three-day wait.
        SPUtil.setShareLongData("last_click_update", System.currentTimeMillis());
        MainActivity a = main();
        // version_is_update being stored means the update check has answered, so the badge
        // decision has already been made.
        waitFor(() -> SPUtil.getShareBooleanData("version_is_update"));
        idleFor(10);
        assertEquals(View.GONE, a.findViewById(R.id.imgUpdate).getVisibility());
    }

    @Test
    public void homeShowsBannerNoticesNewsAndItsEntriesOpenTheirScreens() {
        JobsTest.signIn();
        // Drains the start left over from signing in, so the later nextStarted calls see only this
        // test's screens.
        nextStarted();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        View home = tab(a, 0).getView();
        RecyclerView news = home.findViewById(R.id.recyclerView);
        // Two news rows mean the home data has arrived.
        waitFor(() -> count(news) == 2);
        assertTrue(rowText(news, 0).contains("关于开展2026年度执业药师继续教育的通知"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llNotice).getVisibility());
        assertTrue(texts(home.findViewById(R.id.llNotice)).contains("2026年度培训费缴纳已开通"));
        ViewGroup banner = home.findViewById(R.id.banner);      // pages turn every five seconds
        banner.getChildAt(0).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("baoming.html"));
        // Five seconds of idle let the banner turn one page, so the same slot now opens the second
        // page's link.
        idleFor(5000);
        banner.getChildAt(0).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("fengcai.html"));

        View grid = row(home.findViewById(R.id.recyclerViewSelect), 0);
        grid.findViewById(R.id.tv1).performClick();
        Intent info = nextStarted();
        assertEquals(InformationListActivity.class.getName(), info.getComponent().getClassName());
        // The first grid entry opens the list with no type filter, and the third opens it with the
        // 考前培训 type.
        assertNull(info.getStringExtra("type"));
        grid.findViewById(R.id.tv3).performClick();
        assertEquals("考前培训", nextStarted().getStringExtra("type"));
        home.findViewById(R.id.tvNews).performClick();
        idleFor(10);
        assertEquals(PubilcCourseActivity.class.getName(), started());
        home.findViewById(R.id.tvQCredit).performClick();
        idleFor(10);
        assertEquals(QueryCreditActivity.class.getName(), started());

        // membership: the member has paid 2024, so the tip leads to studying on the course tab
        home.findViewById(R.id.tvSociety).performClick();
        waitFor(() -> latestDialogText().contains("您已经报名缴费2024年"));
        JobsTest.clickInDialog("去学习");
        assertTrue(tab(a, 1) instanceof CourseFragment && !tab(a, 1).isHidden());

        // recreated (as on rotation): the restored home and mine tabs still lead to the course tab
        click(a, R.id.llMine);
        // Opening the mine tab first makes it part of the state restored on recreate; its requests
        // must finish before the activity is torn down.
        waitFor(StandInTest::requestsDone);
        idleFor(100);
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // tab fragments come back from saved state.
        MainActivity again = controller.recreate().get();
        studyFrom(again, 0, R.id.tvSociety);
        click(again, R.id.llMine);
        studyFrom(again, 3, R.id.llMyZhuanye);
    }

    /**
     * Checks that an entry on a restored tab still switches to the course tab through the study
     * dialog; index is the tab's tag number and entry is the view clicked.
     */
    private static void studyFrom(MainActivity a, int index, int entry) {
        waitFor(StandInTest::requestsDone);   // the restart's own replies (update check) come first
        idleFor(100);
        assertTrue(tab(a, 1).isHidden());
        // The dialog left from before the recreate has the same text, so the wait also requires a
        // newer dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tab(a, index).getView().findViewById(entry).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && latestDialogText().contains("您已经报名缴费2024年"));
        JobsTest.clickInDialog("去学习");
        assertTrue(!tab(a, 1).isHidden());
    }

    @Test
    public void membershipTipFollowsProfileAndOrdersAndFaceEntryTheYearsCourse() {
        MainActivity a = main();
        View home = tab(a, 0).getView();
        home.findViewById(R.id.tvSociety).performClick();        // signed out
        assertEquals(LoginActivity.class.getName(), started());

        signInLiSi();                                             // 2024 ordered, not paid
        home.findViewById(R.id.tvSociety).performClick();
        waitFor(() -> latestDialogText().contains("支付之后成为会员"));
        JobsTest.clickInDialog("去支付");
        Intent pay = nextStarted();
        assertEquals(PayingActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2024", pay.getStringExtra("year"));

        HeNanUser user = HeNanUser.getInstance();                 // no province in the profile yet
        // A blank province makes the membership entry ask for the profile first.
        user.setProvinceid("");
        LoginHandleUtils.saveUser(user);
        home.findViewById(R.id.tvSociety).performClick();
        idleFor(10);
        assertTrue(latestDialogText().contains("请先完善个人信息"));
        JobsTest.clickInDialog("去完善");
        assertEquals(PersonInfoActivity.class.getName(), started());

        // The fourth grid entry ends in a dialog saying the member has no face-to-face course.
        row(home.findViewById(R.id.recyclerViewSelect), 0).findViewById(R.id.tv4).performClick();
        waitFor(() -> latestDialogText().contains("您没有面授课程"));
    }

    /** 李四 shares his phone with 王五, so he signs in with his ID card, as the app asks. */
    private static void signInLiSi() {
        // A code is requested for the phone and read back through LoginApi.lastCode, then sent
        // with the ID card and password. The reply is parsed as a HeNanUser and handed to
        // loginSuccess without the login screen.
        Map<String, Object> p = new HashMap<>();
        p.put("phone", "13800000002");
        // A copy is sent, so this request carries only the phone whatever the later puts do to p.
        JobsTest.post(HttpUrlUtil.URL_IDCARD_LOGIN_CODE, new HashMap<>(p));
        p.put("vcode", LoginApi.lastCode("13800000002"));
        p.put("idcard", "410105198502023456");
        p.put("password", "222222");
        LoginHandleUtils.loginSuccess(JSON.parseObject(JobsTest.post(HttpUrlUtil.URL_IDCARD_LOGIN, p), HeNanUser.class));
    }

    @Test
    public void jobTabListsRecruitmentsByProvinceWithRefreshAndNextPage() {
        MainActivity a = main();
        click(a, R.id.llJob);
        View jobs = tab(a, 2).getView();
        RecyclerView list = jobs.findViewById(R.id.recyclerView);
        SuperSwipeRefreshLayout refresh = jobs.findViewById(R.id.refreshLayout);
        waitFor(() -> count(list) == 5);
        // setLoadMore(true) fetches the next page, which adds two jobs to the five.
        refresh.setLoadMore(true);
        waitFor(() -> count(list) == 7);
        // A refresh reloads page one, which replaces the list with its five rows again.
        refresh.setRefreshing(true);
        waitFor(() -> count(list) == 5);

        jobs.findViewById(R.id.tvCity).performClick();
        // Choosing another province reloads the list with that province's single job.
        JobsTest.clickInDialog("湖北省");
        waitFor(() -> count(list) == 1);
        assertTrue(rowText(list, 0).contains("武汉九州医药"));
        row(list, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));
        // The row passes the job id, and the chosen province as the city.
        assertEquals("湖北省", detail.getStringExtra("city"));
    }
}
