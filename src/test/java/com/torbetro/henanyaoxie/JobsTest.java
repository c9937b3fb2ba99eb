/*
 * Drives the job screens end to end against the test backend. signIn, post and saveCompleteResume
 * put the seeded user and a résumé in place, and Robolectric builds the job and fair screens. The
 * dialog helpers then read or click the latest dialog. Each test signs in first, because applying
 * and signing up need a logged-in user, and the résumé state decides which dialog an apply shows.
 * Server replies arrive asynchronously, so every check after a click waits with waitFor or idleFor
 * before asserting.
 */
package com.torbetro.henanyaoxie;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.EditResumeActivity;
import com.torbetro.henanyaoxie.activity.JobDetailActivity;
import com.torbetro.henanyaoxie.activity.JobFairActivity;
import com.torbetro.henanyaoxie.activity.JobFairDetailActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.bean.ResumeEduExperBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: job detail and applying, job fairs with their detail, sign-up and map button.
 */
public class JobsTest extends StandInTest {

    /** Signs in the seeded user through the login screen. */
    static void signIn() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        // The click only sends the request; returning before the IS_LOGIN flag is stored would let
        // the next request go out signed out.
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
    }

    /** Posts as the app does; answers the answer's "data" (fails on an error answer). */
    static String post(String url, Map<String, Object> params) {
        // The holders are atomic because the observer may be called from another thread; whichever
        // of the two is set first ends the wait.
        AtomicReference<String> out = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        new HttpServiceBaseUtils(RuntimeEnvironment.getApplication()).getDataByServiceReturnData(params, url, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                // Because of the cast, the endpoint's data must come back as a String, which
                // callers then parse as JSON themselves.
                out.set((String) data);
            }

            @Override
            public void error(String msg) {
                error.set(msg);
            }
        });
        waitFor(() -> out.get() != null || error.get() != null);
        if (error.get() != null) {
            // An error reply fails the calling test with the server's message instead of returning
            // null.
            throw new AssertionError(error.get());
        }
        return out.get();
    }

    /** Saves a complete résumé for the signed-in user, as the résumé screens would. */
    static void saveCompleteResume() {
        Map<String, Object> base = new HashMap<>();
        base.put("sex", 1);
        base.put("birthday", "1990-05-01");
        base.put("now_province", "410000");
        base.put("now_city", "410100");
        base.put("phone", "13800000001");
        base.put("email", "zhangsan@example.com");
        base.put("job_position", 1);
        base.put("job_amount", 3);
        base.put("hope_position", "410000");
        base.put("hope_city", "410100");
        base.put("self_des", "五年药店工作经验。");
        // The base details go first, then one education entry is added through the detail
        // endpoint. Applying with less than this gives the create-résumé or incomplete-résumé
        // dialogs seen in the other tests.
        post(HttpUrlUtil.URL_SAVE_RESUME_BASE, base);
        ResumeEduExperBean edu = new ResumeEduExperBean();
        edu.teach_school = "河南中医药大学";
        edu.teach_major = "药学";
        edu.teach_time_end = "2012-06-01";
        edu.teach_work_record = "4";
        Map<String, Object> detail = new HashMap<>();
        detail.put("detail_type", "education_exper");
        detail.put("edit_type", "add");
        detail.put("edit_num", 1);
        detail.put("detail_info", edu);
        post(HttpUrlUtil.URL_SAVE_RESUME_DETAIL, detail);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row showing exactly this text in the latest dialog (pickers, tip dialogs). */
    static void clickInDialog(String text) {
        // The short idle lets a dialog opened by the previous click be shown before it is
        // searched.
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text must appear exactly in the latest dialog, or find returns null.
        View view = find(dialog.getWindow().getDecorView(), text);
        // Rows often put the listener on a container rather than on the TextView, so the walk
        // climbs parents until it reaches one that has a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The longer idle lets the dialog close and its action run before the caller asserts.
        idleFor(500);
    }

    /**
     * Searches depth-first in child order. The first TextView whose whole text equals the given
     * text wins, so a duplicate deeper or later in the tree is never reached.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JobDetailActivity openJob(String id) {
        // The id picks the job on the server; the city extra is the city string the screen
        // receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
                .putExtra("id", id).putExtra("city", "郑州市");
        JobDetailActivity a = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        // The submit button becoming visible is used as the sign that the job detail has loaded.
        waitFor(() -> a.findViewById(R.id.tvSubmit).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void jobDetailShowsTheJobAndApplySendsTheResume() {
        signIn();
        saveCompleteResume();
        JobDetailActivity a = openJob("1");
        assertEquals("驻店执业药师", text(a, R.id.tvJobName));
        assertEquals("6-8K", text(a, R.id.tvAmount));
        // The three requirement parts are joined with five spaces each.
        assertEquals("郑州市     1-3年     大专", text(a, R.id.tvRequire));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.flowLayout)).getChildCount());
        assertEquals("13", text(a, R.id.tvNum)); // this view counted
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> latestDialogText().contains("投递成功"));
        // After the success dialog the screen finishes on its own; 1100 ms of idle covers that
        // delay before isFinishing is checked.
        idleFor(1100);
        assertTrue(a.isFinishing());
        // A fresh screen for the same job reads the application back from the server, so its
        // button now says it was sent.
        assertEquals("已经投递", text(openJob("1"), R.id.tvSubmit));
    }

    @Test
    public void applyingWithoutAResumeOffersToCreateOne() {
        signIn();
        // No résumé was saved in this test, so applying leads to the offer to create one.
        JobDetailActivity a = openJob("2");
        assertEquals("1.5", text(a, R.id.tvNum)); // 15231 views, in ten thousands
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> latestDialogText().contains("您还未创建简历"));
        clickInDialog("去创建");
        assertEquals(EditResumeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void jobFairsListByProvinceThenDetailSignUpAndMap() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobFairActivity.class).putExtra("provinceid", "410000");
        JobFairActivity list = Robolectric.buildActivity(JobFairActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The first page for province 410000 holds five fairs; onLoadMore asks for page 2, which
        // adds one more.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        list.onLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 6); // page 2: the sixth fair in 河南
        // The first row is fair 1, which is passed to the detail screen as its id extra.
        rv.getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals("1", next.getStringExtra("id"));

        JobFairDetailActivity detail = Robolectric.buildActivity(JobFairDetailActivity.class, next).setup().get();
        waitFor(() -> text(detail, R.id.tvName).equals("2025河南药学人才春季招聘会"));
        assertEquals("郑州市康民大药房\n洛阳市百姓药房", text(detail, R.id.tvCompany));
        detail.findViewById(R.id.tvMap).performClick();
        // The map button checks for the map package first. The package manager does not know it
        // yet, so only a dialog is shown.
        assertTrue(latestDialogText().contains("尚未安装高德地图"));
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        // Registering a PackageInfo with the map package makes the install check pass from here
        // on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        idleFor(100);
        detail.findViewById(R.id.tvMap).performClick();                 // installed: navigates there
        // Only the pinned package of the started intent is checked here, not its link.
        assertEquals("com.autonavi.minimap", nextStarted().getPackage());
        detail.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> latestDialogText().contains("投递成功"));

        // Built again from the same intent, the screen reloads fair 1 and shows the sign-up
        // recorded above.
        JobFairDetailActivity again = Robolectric.buildActivity(JobFairDetailActivity.class, next).setup().get();
        waitFor(() -> text(again, R.id.tvSubmit).equals("已经报名"));
    }

    @Test
    public void incompleteResumeIsSentOnlyAfterConfirming() {
        signIn();
        Map<String, Object> base = new HashMap<>();
        base.put("sex", 2);
        base.put("birthday", "1995-01-01");
        base.put("now_province", "410000");
        base.put("phone", "13800000001");
        base.put("email", "zhangsan@example.com");
        post(HttpUrlUtil.URL_SAVE_RESUME_BASE, base);
        // This base lacks the city, the job fields and the self-description, and no education
        // entry was added, so applying asks for confirmation first.
        JobDetailActivity a = openJob("3");
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> latestDialogText().contains("您的简历未完善,是否投递?"));
        clickInDialog("确认投递");
        waitFor(() -> latestDialogText().contains("投递成功"));
    }

    @Test
    public void endedFairIsMarkedAndRefusesSignUp() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobFairDetailActivity.class).putExtra("id", "6");
        JobFairDetailActivity a = Robolectric.buildActivity(JobFairDetailActivity.class, intent).setup().get();
        // A non-empty name means fair 6 has loaded.
        waitFor(() -> !text(a, R.id.tvName).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgEnd).getVisibility());
        a.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> latestDialogText().contains("招聘会已结束"));
        // Unlike a successful sign-up, the refusal leaves the screen open.
        assertTrue(!a.isFinishing());
    }
}
