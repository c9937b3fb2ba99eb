/*
 * Exercises the member screens under Robolectric through the app's own request and screen code.
 * Most tests sign in first by posting the password login and handing the returned user to
 * LoginHandleUtils.loginSuccess. Each test then builds an activity with start, types into fields,
 * clicks, and waits for texts, dialogs or the next started intent. Where one screen saves data
 * that another shows, the second screen is built fresh after the save, so the check goes through a
 * real reload. Rows of a RecyclerView are measured and laid out by hand in row, so that their
 * child views exist to be read.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.activity.AdvertiseActivity;
import com.torbetro.henanyaoxie.activity.ApplyBillActivity;
import com.torbetro.henanyaoxie.activity.DakaRecordActivity;
import com.torbetro.henanyaoxie.activity.DeliverityAddressActivity;
import com.torbetro.henanyaoxie.activity.EditPersionInfoActivity;
import com.torbetro.henanyaoxie.activity.ExamFinishActivity;
import com.torbetro.henanyaoxie.activity.MyCreditListActivity;
import com.torbetro.henanyaoxie.activity.MyOrderListActivity;
import com.torbetro.henanyaoxie.activity.MyRatingActivity;
import com.torbetro.henanyaoxie.activity.PayProofActivity;
import com.torbetro.henanyaoxie.activity.PaySuccessActivity;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.activity.PunchCardRecordActivity;
import com.torbetro.henanyaoxie.activity.QueryCreditActivity;
import com.torbetro.henanyaoxie.bean.ExamResultBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.QueryCreditBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.view.StarBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.server.LoginApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Member screens against the stand-in server: personal info, profile and address, ratings,
 * credits, check-ins, credit query, receipts, payment proof and success.
 */
public class MemberTest extends StandInTest {

    // ---------------------------------------------------------------- helpers

    /** Posts through the app's request code; answers the "data" text (null on an error). */
    private static String post(String url, String... kv) {
        // kv must hold an even count, each key followed by its value; with no pairs an empty map
        // is posted, as the check-in record call does.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // out[0] takes the data from result and out[1] the error text; an array is used because
        // the anonymous observer cannot assign a local, only write into captured state.
        String[] out = new String[2];
        new HttpServiceBaseUtils(RuntimeEnvironment.getApplication()).getDataByServiceReturnData(params, url,
                new CacheManager.SingleBeanResultObserver() {
                    public void result(Object o) { out[0] = (String) o; }
                    public void error(String e) { out[1] = e; }
                });
        // Waits until either callback has fired; on an error out[0] stays null, so the caller gets
        // null instead of an exception.
        waitFor(() -> out[0] != null || out[1] != null);
        return out[0];
    }

    private static void signIn(String user) {
        // Parses the user JSON returned by a login call into a HeNanUser and passes it to the
        // app's sign-in step, so screens see a signed-in member without driving the login screen.
        LoginHandleUtils.loginSuccess(JSON.parseObject(user, HeNanUser.class));
    }

    /** The seeded member 张三 (orders, courses, address, check-ins). */
    private static void signIn() {
        // The password login's data text is the user JSON that signIn(String) parses.
        signIn(post(HttpUrlUtil.URL_PWD_LOGIN, "phone", "13800000001", "password", "123456"));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent becomes a plain explicit intent for cls; setup() runs create, start and
        // resume before get() returns the activity.
        return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    /** Clicks and idles: ButterKnife's click debouncing re-enables clicks on the main looper. */
    private static void click(View v) {
        v.performClick();
        // Ten milliseconds of looper time lets the re-enable run, so the next click in the same
        // test is not dropped.
        idleFor(10);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Texts of a RecyclerView's row, laid out first. */
    private static View row(RecyclerView rv, int pos) {
        // Lays out at a fixed 1080 by 4000 pixels so the top rows exist as children; pos is a
        // child index, which matches the adapter position only while the list sits scrolled to the
        // top.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(pos);
    }

    private static boolean dialogSays(String s) {
        // Looks only at the latest dialog, so a text from an earlier dialog no longer counts once
        // another dialog has shown.
        return ShadowDialog.getLatestDialog() != null && latestDialogText().contains(s);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void personInfoShowsBasicInfoAndAddressAndEditsByTab() {
        signIn();
        PersonInfoActivity a = start(PersonInfoActivity.class, null);
        // Waits for the loaded name; the checks that follow read the other fields without waiting,
        // relying on the same response having filled them.
        waitFor(() -> text(a, R.id.tvAdName).contains("张三"));
        assertTrue(text(a, R.id.tvAdDetail).contains("花园路1号"));
        assertTrue(text(a, R.id.tvEdu).contains("本科"));
        assertTrue(text(a, R.id.tvName).contains("张三"));
        assertFalse(HeNanUser.getInstance().getToken().isEmpty()); // saved from memberInfo, token kept
        click(a.findViewById(R.id.tvEdit));
        // nextStarted gives the intent the edit click launched, whose extras are then checked.
        Intent edit = nextStarted();
        assertEquals(EditPersionInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("receipt", -1));
        assertTrue(edit.getBooleanExtra("address", false));
        ((ViewPager) a.findViewById(R.id.viewPage)).setCurrentItem(1);
        assertEquals(View.GONE, a.findViewById(R.id.tvEdit).getVisibility()); // members don't edit the address
    }

    @Test
    public void editProfileRefusesIncompleteFormThenSavesAndReloads() {
        signIn();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EditPersionInfoActivity.class)
                .putExtra("receipt", 0).putExtra("address", true);
        EditPersionInfoActivity a = start(EditPersionInfoActivity.class, in);
        Spinner type = a.findViewById(R.id.spType);
        // Waits for the form to be filled from the server, with the type spinner given an adapter
        // and set to position 1, so the edits below are not made into a form still loading.
        waitFor(() -> type.getAdapter() != null && type.getSelectedItemPosition() == 1);
        Spinner edu = a.findViewById(R.id.spEdu);
        // With education position 0 chosen, the save must answer with the education prompt instead
        // of saving.
        edu.setSelection(0);
        // Spinner selections are delivered through the main looper, so the looper is idled before
        // save is clicked.
        idleFor(100);
        click(a.findViewById(R.id.btnSave));
        assertTrue(dialogSays("请选择最高学历"));
        // Position 6 must map to the degree text the reloaded info screen is checked for.
        edu.setSelection(6);
        type(a, R.id.etSchool, "郑州大学");
        idleFor(100);
        click(a.findViewById(R.id.btnSave));
        waitFor(() -> dialogSays("保存成功"));
        // A new PersonInfoActivity loads from the server again, so these checks prove the edit was
        // stored and not only shown.
        PersonInfoActivity info = start(PersonInfoActivity.class, null);
        waitFor(() -> text(info, R.id.tvAdName).contains("张三"));
        assertTrue(text(info, R.id.tvEdu).contains("硕士"));
        assertTrue(text(info, R.id.tvSchool).contains("郑州大学"));
    }

    @Test
    public void ratingACourseShowsItRatedAfterReload() {
        signIn();
        MyRatingActivity a = start(MyRatingActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rvOrderList);
        // Waits until the adapter holds three rows, the count the row checks below assume.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertTrue(text(a, R.id.tvYear).contains("2024学年"));
        assertTrue(texts(row(rv, 0)).contains("待评价"));
        // Clicking the state of a row still to be rated opens the rating dialog; its views are
        // reached from the starBar's root view in the latest dialog.
        click(row(rv, 0).findViewById(R.id.tvState));
        View pop = ShadowDialog.getLatestDialog().findViewById(R.id.starBar).getRootView();
        ((StarBar) pop.findViewById(R.id.starBar)).setStarMark(4);
        ((EditText) pop.findViewById(R.id.etFeeddback)).setText("案例丰富");
        click(pop.findViewById(R.id.tvSubmit));
        waitFor(() -> dialogSays("评价成功"));
        // Advances past the delay after the success dialog, after which the list must reload with
        // row 0 in its viewing state.
        idleFor(1100);
        // row lays the list out again on every poll, so each check sees freshly bound data.
        waitFor(() -> texts(row(rv, 0)).contains("查看评价"));
        // The same click now opens the saved rating, whose feedback text and star label must match
        // what was submitted.
        click(row(rv, 0).findViewById(R.id.tvState));
        View seen = ShadowDialog.getLatestDialog().findViewById(R.id.starBar).getRootView();
        assertEquals("案例丰富", ((EditText) seen.findViewById(R.id.etFeeddback)).getText().toString());
        assertTrue(texts(seen).contains("良好"));
    }

    @Test
    public void creditsSumTheFinishedCoursesOfTheYear() {
        signIn();
        MyCreditListActivity a = start(MyCreditListActivity.class, null);
        // Waits for the credit label, then reads the year, total and rows without waiting, relying
        // on the same load having filled them.
        waitFor(() -> text(a, R.id.tvCredit).contains("学分"));
        assertEquals("2024学年", ((TextView) a.findViewById(R.id.tvYear)).getText().toString());
        assertEquals("10.0学分", ((TextView) a.findViewById(R.id.tvCredit)).getText().toString()); // 4 + 6, not the unfinished 5
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 1)).contains("临床合理用药"));
    }

    @Test
    public void checkInRecordsListTheUsersCheckIns() {
        signIn();
        PunchCardRecordActivity a = start(PunchCardRecordActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // getAdapter() is used with no null check, so the adapter must be set by the time the
        // activity is created.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        String rows = texts(row(rv, 0)) + texts(row(rv, 1));
        assertTrue(rows.contains("考勤正常") && rows.contains("未打卡"));
        // the same records, passed in as JSON
        String record = post(HttpUrlUtil.URL_GET_USER_CHECKIN);
        DakaRecordActivity d = start(DakaRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DakaRecordActivity.class).putExtra("record", record));
        String day = texts(row(d.findViewById(R.id.mRecyclerView), 0));
        assertTrue(day.contains("2023-06-10") && day.contains("已打卡") && day.contains("未打卡"));
    }

    @Test
    public void creditQueryByNameAndIdOpensTheResult() {
        signIn();
        QueryCreditActivity a = start(QueryCreditActivity.class, null);
        // The name field must be prefilled from the signed-in user.
        assertEquals("张三", text(a, R.id.etName).trim());
        click(a.findViewById(R.id.llYear));
        // Opening the year list starts a load; the wait ends once the latest dialog shows the
        // year.
        waitFor(() -> dialogSays("2024学年"));
        RecyclerView years = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Clicking row 0 of the dialog's list must put that year into tvYear.
        click(row(years, 0));
        assertEquals("2024学年", text(a, R.id.tvYear).trim());
        click(a.findViewById(R.id.tvQuery));
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, so it can be read
        // after the lambda returns.
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The query result travels as a QueryCreditBean under data, and the same intent then
        // starts the result screen.
        QueryCreditBean bean = (QueryCreditBean) next[0].getSerializableExtra("data");
        assertEquals("10", bean.score);
        AdvertiseActivity r = start(AdvertiseActivity.class, next[0]);
        assertTrue(text(r, R.id.tvScore).contains("10"));
    }

    @Test
    public void receiptForAnOrderNeedsTaxNumberForCompanies() {
        signIn();
        ApplyBillActivity a = start(ApplyBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyBillActivity.class).putExtra("id", "2"));
        // Only the name and contact are filled at first, so the submit must ask for the tax
        // number.
        type(a, R.id.etName, "郑州市康民大药房");
        type(a, R.id.etEmail, "13800000001");
        click(a.findViewById(R.id.tvSubmit));
        assertTrue(dialogSays("请输入税号"));
        type(a, R.id.etCode, "91410100MA44XXXX1A");
        type(a, R.id.etBank, "中国银行郑州分行");
        click(a.findViewById(R.id.tvSubmit));
        assertTrue(dialogSays("请输入收件人电话")); // one extra company field asks for all four
        // With the bank cleared, the tax number is the only extra company field left filled, and
        // the submit must then go through.
        type(a, R.id.etBank, "");
        click(a.findViewById(R.id.tvSubmit));
        waitFor(() -> dialogSays("提交成功"));
        // Waits out the delay after success, after which the screen must be closing.
        idleFor(1100);
        assertTrue(a.isFinishing());
        // the order now has its invoice
        ApplyBillActivity again = start(ApplyBillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyBillActivity.class).putExtra("id", "2"));
        // A second request for the same order, even as a personal receipt, must be refused with
        // the already-applied message.
        click(again.findViewById(R.id.tvPersonal));
        type(again, R.id.etName, "张三");
        type(again, R.id.etEmail, "13800000001");
        click(again.findViewById(R.id.tvSubmit));
        waitFor(() -> dialogSays("已申请发票"));
        // the order list shows what was applied for instead of offering to apply
        MyOrderListActivity list = start(MyOrderListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The status of row 0 must now read as invoice details instead of an offer to apply, and
        // clicking it shows the stored invoice name and print status.
        TextView status = row(rv, 0).findViewById(R.id.tvStatus);
        assertEquals("发票详情", status.getText().toString());
        click(status);
        assertTrue(dialogSays("发票名称： 郑州市康民大药房") && dialogSays("发票状态： 未打印"));
    }

    @Test
    public void payProofShowsTrackingAndPaySuccessTheOrder() {
        signIn();
        PayProofActivity p = start(PayProofActivity.class, null);
        RecyclerView rv = p.findViewById(R.id.recyclerView);
        // Only the adapter is awaited; the express and tax texts are read right after, relying on
        // the same response having filled them.
        waitFor(() -> rv.getAdapter() != null);
        assertTrue(texts(row(rv, 0)).contains("已签收"));
        assertEquals("顺丰速运", text(p, R.id.tvExpress).trim());
        assertTrue(text(p, R.id.tvTaxpayersNum).contains("91410100MA44XXXX1A"));
        // Started with no extras, so the order number and pay time must come from its own load.
        PaySuccessActivity s = start(PaySuccessActivity.class, null);
        waitFor(() -> text(s, R.id.tvNumberId).contains("HNYX2024030200002"));
        assertTrue(text(s, R.id.tvPayTime).contains("2024-03-02 15:06:07"));
        // ExamFinishActivity needs no server: the result bean goes in as an extra and its name and
        // score are checked straight after setup.
        ExamResultBean result = new ExamResultBean();
        result.name = "药事管理与法规";
        result.score = 90;
        ExamFinishActivity f = start(ExamFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamFinishActivity.class).putExtra("result", result));
        assertTrue(text(f, R.id.tvExamName).contains("《药事管理与法规》") && text(f, R.id.tvEScore).contains("90"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void companyAddressNeedsTaxpayerNumberThenShowsOnReload() {
        signIn();
        DeliverityAddressActivity a = start(DeliverityAddressActivity.class, null);
        // tvUnit switches the form to the company type, which makes the taxpayer number required.
        click(a.findViewById(R.id.tvUnit));
        type(a, R.id.etName, "郑州市康民大药房");
        click(a.findViewById(R.id.btnSubmit));
        assertTrue(dialogSays("纳税人识别号不能为空"));
        type(a, R.id.etTaxpayersNum, "91410100MA44XXXX1A");
        // tvNeedMail turns on the mailing fields; the detail address is left empty so the next
        // submit is refused for it.
        click(a.findViewById(R.id.tvNeedMail));
        type(a, R.id.etAdName, "李梅");
        type(a, R.id.etAdPhone, "13900000009");
        type(a, R.id.etAdCode, "450001");
        click(a.findViewById(R.id.btnSubmit));
        assertTrue(dialogSays("详细地址不能为空"));
        type(a, R.id.etAdDetail, "郑州市中原区建设路9号");
        click(a.findViewById(R.id.btnSubmit));
        waitFor(() -> dialogSays("提交成功"));
        // The info screen built afterwards must show the new mailing name and detail address from
        // the server.
        PersonInfoActivity info = start(PersonInfoActivity.class, null);
        waitFor(() -> text(info, R.id.tvAdName).contains("李梅"));
        assertTrue(text(info, R.id.tvAdDetail).contains("建设路9号"));
    }

    @Test
    public void noCheckInsShowsTheEmptyState() {
        // A second member signs in by the ID-card route: first the code request for the phone,
        // then the login with the code LoginApi.lastCode gives for that phone.
        post(HttpUrlUtil.URL_IDCARD_LOGIN_CODE, "phone", "13800000002");
        signIn(post(HttpUrlUtil.URL_IDCARD_LOGIN, "phone", "13800000002", "vcode", LoginApi.lastCode("13800000002"),
                "idcard", "41010519870303567X", "password", "333333"));
        PunchCardRecordActivity a = start(PunchCardRecordActivity.class, null);
        waitFor(() -> a.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        assertEquals("暂无打卡记录", text(a, R.id.tvEmptyTip).trim());
        // DakaRecordActivity started without a record extra must show its empty view at once.
        DakaRecordActivity d = start(DakaRecordActivity.class, null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_default_empty).getVisibility());
    }

    @Test
    public void creditQueryForUnknownPersonShowsServerMessage() {
        signIn();
        QueryCreditActivity a = start(QueryCreditActivity.class, null);
        // The year is put straight into tvYear instead of being picked through the year dialog.
        type(a, R.id.etName, "赵六");
        ((TextView) a.findViewById(R.id.tvYear)).setText("2024学年");
        click(a.findViewById(R.id.tvQuery));
        waitFor(() -> dialogSays("未查询到该学员信息"));
        // A failed query must start no result screen.
        assertEquals(null, nextStarted());
    }

    @Test
    public void ratingNeedsAtLeastOneStar() {
        signIn();
        MyRatingActivity a = start(MyRatingActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rvOrderList);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        click(row(rv, 0).findViewById(R.id.tvState));
        // Submitting the rating dialog with no stars set must be refused.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit));
        assertTrue(dialogSays("请对老师及课程作出评价"));
    }
}
