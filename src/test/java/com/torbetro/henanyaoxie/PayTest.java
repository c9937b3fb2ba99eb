/*
 * Tests joining a training year and paying for it under Robolectric, plus the order list's per-row
 * actions. Helpers from CourseTest and JobsTest supply sign-in, posting, dialog lookup and row
 * access. paying builds PayingActivity for a year and waits until the pay options show, and submit
 * picks a pay type and goes through both dialog steps. The Alipay result is set with
 * PayTask.setNextResultForTest and the WeChat result is sent as a response bundle through the
 * WeChat SDK; each outcome is judged by the next started activity and the pay_status in the order
 * list.
 */
package com.torbetro.henanyaoxie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torbetro.henanyaoxie.activity.EnrollYearActivity;
import com.torbetro.henanyaoxie.activity.MyOrderListActivity;
import com.torbetro.henanyaoxie.activity.PaySuccessActivity;
import com.torbetro.henanyaoxie.activity.PayingActivity;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a year and paying for it (EnrollYearActivity, PayingActivity, the Alipay PayTask
 * stand-in, the WeChat SDK's answer), and the order list, against the stand-in.
 */
public class PayTest extends StandInTest {

    /** ButterKnife takes clicks again only once the main looper ran after the last one; later tests need that. */
    @After
    public void letClicksThrough() {
        // Runs after every test, so a test that ends right after a click does not leave clicks
        // blocked for the next one.
        idleFor(100);
    }

    /**
     * An Alipay result with resultStatus 9000, Alipay's success status; until it is set, the first
     * submit below ends unpaid.
     */
    private static final String PAID = "resultStatus={9000};memo={处理成功};result={}";

    private static String started() {
        // Returns null when no activity was started since the last check.
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static PayingActivity paying(String year) {
        PayingActivity pay = Robolectric.buildActivity(PayingActivity.class, new Intent().putExtra("year", year)).setup().get();
        // Waits until the Alipay row is visible, which marks the pay options as loaded.
        waitFor(() -> pay.findViewById(R.id.rlZHifubao).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** Chooses a pay type, agrees to the notice and submits. */
    private static void submit(PayingActivity pay, int type) {
        pay.findViewById(type).performClick();
        pay.findViewById(R.id.tvSubmitPay).performClick();
        // The notice dialog needs its agree box clicked before its submit; both views are looked
        // up in the latest dialog.
        CourseTest.dialog().findViewById(R.id.tvAgree).performClick();
        CourseTest.dialog().findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void joinsAYearAndPaysWithAlipayOnlyWhenAlipayPaid() {
        JobsTest.signIn();
        EnrollYearActivity enroll = Robolectric.buildActivity(EnrollYearActivity.class).setup().get();
        assertEquals("张三", ((TextView) enroll.findViewById(R.id.etName)).getText().toString());
        enroll.findViewById(R.id.llYear).performClick();
        waitFor(() -> CourseTest.dialog().findViewById(R.id.recyclerView) != null);
        RecyclerView years = CourseTest.dialog().findViewById(R.id.recyclerView);
        assertEquals(2, CourseTest.count(years));          // 2026, 2025: not paid yet
        CourseTest.row(years, 0).performClick();
        enroll.findViewById(R.id.tvNext).performClick();
        // started() reads one intent per poll, so the wait ends only when the intent it reads is
        // for PayingActivity.
        waitFor(() -> PayingActivity.class.getName().equals(started()));

        // A fresh PayingActivity is built with the year extra instead of reusing the enroll
        // screen's intent.
        PayingActivity pay = paying("2026");
        assertEquals("缴纳2026年度培训费", ((TextView) pay.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rlWeixin).getVisibility());
        pay.findViewById(R.id.tvSubmitPay).performClick();
        assertTrue(latestDialogText().contains("请选择支付方式"));

        // the user leaves Alipay without paying: the order stays open, no success screen
        submit(pay, R.id.imgAlipay);
        // With no result set, the Alipay call ends unpaid; the order list is polled until it holds
        // an order with pay_status 0, so the order exists before payment.
        waitFor(() -> JobsTest.post(HttpUrlUtil.URL_ORDER_LIST, null).contains("\"pay_status\":\"0\""));
        // Idles for a second so that any success screen would already have been started.
        idleFor(1000);
        assertNull(nextStarted());
        assertFalse(pay.isFinishing());

        PayTask.setNextResultForTest(PAID);
        // The second submit on the same screen must start the success screen and finish the pay
        // screen.
        submit(pay, R.id.imgAlipay);
        waitFor(() -> PaySuccessActivity.class.getName().equals(started()));
        assertTrue(pay.isFinishing());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        waitFor(() -> ((TextView) done.findViewById(R.id.tvNumberId)).getText().toString().startsWith("您的订单编号为：HN"));
        // After the paid result no order may remain with pay_status 0.
        assertFalse(JobsTest.post(HttpUrlUtil.URL_ORDER_LIST, null).contains("\"pay_status\":\"0\""));
    }

    @Test
    public void wechatPayNeedsTheWeChatAppAndACancelledAnswerLeavesThePayScreen() {
        JobsTest.signIn();
        PayingActivity pay = paying("2025");
        submit(pay, R.id.imgWeixin);
        // Robolectric has no WeChat app installed, so the WeChat attempt must end in the install
        // prompt.
        waitFor(() -> latestDialogText().contains("您未安装最新版本微信"));

        // WeChat's answer, as the WeChat app sends it through the SDK: the user cancelled
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // MMessageActV2.send starts the entry activity; that intent is built into a real
        // WXPayEntryActivity, which must handle the answer and finish at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup().get();
        assertTrue(entry.isFinishing());
        // The cancel code is kept in HNYXApplication.wxCode; a new PayingActivity for the same
        // year must then start no success screen.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, HNYXApplication.wxCode);
        Robolectric.buildActivity(PayingActivity.class, new Intent().putExtra("year", "2025")).setup();
        idleFor(1100);
        assertNull(nextStarted());                         // no success screen
    }

    @Test
    public void orderListPaysAnOpenOrderAndAppliesForAndDownloadsInvoices() {
        JobsTest.signIn();
        Map<String, Object> open = new HashMap<>();
        open.put("year", "2026");
        open.put("pay_type", "1");
        JobsTest.post(HttpUrlUtil.URL_YEAR_PAY, open);    // what PayingActivity asks before Alipay

        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 0 is the open order just created and must offer payment; rows 1 and 2 are checked
        // for their apply and download labels.
        waitFor(() -> CourseTest.count(rv) == 3);
        assertTrue(CourseTest.rowText(rv, 0).contains("待支付"));
        assertTrue(CourseTest.rowText(rv, 1).contains("申请开票") && CourseTest.rowText(rv, 1).contains("支付时间: 2024-03-02 15:00:00"));
        assertTrue(CourseTest.rowText(rv, 2).contains("发票下载"));

        CourseTest.row(rv, 0).findViewById(R.id.tvStatus).performClick();
        // These rows start activities for a result, so the shadow's for-result queue is read
        // instead of nextStarted.
        ShadowActivity.IntentForResult toPay = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PayingActivity.class.getName(), toPay.intent.getComponent().getClassName());
        assertEquals("2026", toPay.intent.getStringExtra("year"));

        CourseTest.row(rv, 1).findViewById(R.id.tvStatus).performClick();
        ShadowActivity.IntentForResult bill = shadowOf(list).getNextStartedActivityForResult();
        assertEquals("com.torbetro.henanyaoxie.activity.ApplyBillActivity", bill.intent.getComponent().getClassName());
        assertEquals("2", bill.intent.getStringExtra("id"));

        // on a device the documents folder lies in external storage; the FileProvider keeps the
        // folders of the first test that used it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // With public storage pointed at the external root and FileProvider's static cache
        // cleared, the provider reads its folders again for this test; clicking the download row
        // fetches the file and then opens it.
        CourseTest.row(rv, 2).findViewById(R.id.tvStatus).performClick();   // downloaded, then opened
        // The wait ends only on a chooser whose wrapped intent has the pdf type; any other started
        // intent a poll reads is passed over.
        waitFor(() -> {
            Intent next = nextStarted();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction())
                    && "application/pdf".equals(((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        });
    }
}
