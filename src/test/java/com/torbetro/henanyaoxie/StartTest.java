/*
 * Tests the splash start, the settings screen and the update check against the local server. The
 * splash test agrees to the terms in the first-run dialog and follows its two links. It then
 * watches the countdown start MainActivity, and a second run after signing in skips the dialog.
 * The settings test clears a cache file it wrote, opens each linked page and signs out. The update
 * tests start MainActivity, which asks the server for a version. A newer one leads through the
 * download and the install-permission request to the installer intent, while the server's own
 * version shows no dialog.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.AboutUsActivity;
import com.torbetro.henanyaoxie.activity.ChangePwdActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.activity.ProtocolActivity;
import com.torbetro.henanyaoxie.activity.SetActivity;
import com.torbetro.henanyaoxie.activity.SplashActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.FileUtilByWZQ;
import com.torbetro.henanyaoxie.utils.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (SplashActivity), settings (SetActivity) and the app update against the stand-in
 * server; rules: the Alipay result string, and the file download used for updates, invoices and
 * the make-up certificate.
 */
public class StartTest extends StandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Clicks, then idles 10 ms so the work the click posted runs before the caller checks.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(10);
    }

    /**
     * Class name of the next started activity, or an empty string when none was started, so
     * assertEquals reports a readable value.
     */
    private static String started() {
        Intent intent = nextStarted();
        return intent == null ? "" : intent.getComponent().getClassName();
    }

    /**
     * A protocol page is checked by the ending of its webUrl extra and by its title extra.
     */
    private static void assertProtocol(Intent intent, String page, String title) {
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("webUrl").endsWith(page));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void firstRunAgreesToTheTermsThenCountsDownToTheMainScreen() {
        SplashActivity splash = open(SplashActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing() && latestDialogText().contains("河南药师网用户协议和隐私政策"));
        TextView message = agreement.findViewById(R.id.center_message);
        // The agreement message holds clickable spans: the first opens the user agreement page,
        // the second the privacy page.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        assertProtocol(nextStarted(), "app_yhxy.html", "用户协议");
        links[1].onClick(message);
        assertProtocol(nextStarted(), "app_ysxy.html", "隐私协议");
        // Five seconds without agreeing start nothing, so the countdown waits for the agreement.
        idleFor(5000);
        assertNull(nextStarted());                      // no countdown before agreeing
        agreement.findViewById(R.id.rightTextView).performClick();
        // Agreeing stores the first-run flag as false, which is what skips the dialog on the later
        // run.
        assertFalse(SPUtil.getShareBooleanDataDefaultTrue("SPUTIL_FIRST_IN"));
        idleFor(3100);                                  // 3s跳过, 2s跳过, 1s跳过, then on
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The login extra is 1 on this unsigned run and 0 on the later signed-in one. With 1,
        // MainActivity goes on to LoginActivity.
        assertEquals(1, main.getIntExtra("login", 0));
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        idleFor(100);
        assertEquals(LoginActivity.class.getName(), started());

        // a later run, signed in: no dialog, no sign-in buttons, straight on to the main screen
        JobsTest.signIn();
        // Takes the intent the sign-in started off the queue, so the later checks see the
        // splash's.
        nextStarted();
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity later = open(SplashActivity.class);
        // An unchanged count of shown dialogs means no agreement dialog opened.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.INVISIBLE, later.findViewById(R.id.llBottom).getVisibility());
        idleFor(3100);
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("login", 0));
    }

    @Test
    public void settingsShowVersionClearCacheOpenPagesAndSignOut() throws Exception {
        JobsTest.signIn();
        nextStarted();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        // A 2048-byte file in the cache dir makes the size read 2KB. Clearing must delete it and
        // show 0B.
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity set = open(SetActivity.class);
        assertEquals("1.0.0", JobsTest.text(set, R.id.tvVersion));
        // The server knows no newer version here, so the version row answers with the up-to-date
        // message.
        click(set, R.id.llVersion);                     // no newer version known
        assertTrue(latestDialogText().contains("当前已是最新版本"));

        assertEquals("2KB", JobsTest.text(set, R.id.tvSize));
        click(set, R.id.llClear);
        assertTrue(latestDialogText().contains("缓存大小为2KB,确定清除吗?"));
        JobsTest.clickInDialog("确定");
        assertEquals("0B", JobsTest.text(set, R.id.tvSize));
        assertFalse(cached.exists());

        click(set, R.id.llChangePwd);
        assertEquals(ChangePwdActivity.class.getName(), started());
        click(set, R.id.llContact);
        assertEquals(AboutUsActivity.class.getName(), started());
        click(set, R.id.llUserXieYi);
        assertProtocol(nextStarted(), "app_yhxy.html", "用户协议");
        click(set, R.id.llYinSiZhengCe);
        assertProtocol(nextStarted(), "app_ysxy.html", "隐私协议");

        click(set, R.id.tvOutLogin);
        JobsTest.clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(set.isFinishing());
        assertFalse(SPUtil.getShareBooleanData("IS_LOGIN"));
        assertNull(HeNanUser.getInstance().getU_id());
        // Sign-out clears the local state at once. The server's answer only shows in the log, so
        // the test waits for that line.
        waitFor(() -> ShadowLog.getLogsForTag("------").stream().anyMatch(l -> l.msg.contains("退出成功")));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // keeps the answer for settings
        MainActivity main = open(MainActivity.class);
        waitFor(() -> latestDialogText().contains("发现新版本"));
        assertTrue(latestDialogText().contains("1.修复已知问题"));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_hint_ok_btn).performClick();
        AtomicReference<Intent> asked = new AtomicReference<>();
        // compareAndSet keeps the first non-null started intent. While nothing has started, it
        // stores null and the condition stays false.
        waitFor(() -> asked.compareAndSet(null, nextStarted()) && asked.get() != null);
        // no install permission yet: the host is asked for it, then MainActivity installs
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.get().getAction());
        // The download lands in the app's root path under a name built from the offered version.
        File apk = new File(FileUtilByWZQ.getMainRootPath(), "hnyx9.9.9.apk");
        assertTrue(apk.length() > 0);
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // With install permission granted and RESULT_OK returned for the settings request,
        // MainActivity sends the VIEW intent with the APK mime type.
        shadowOf(main).receiveResult(asked.get(), Activity.RESULT_OK, null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("hnyx9.9.9.apk"));

        // settings: the version row shows the badge and offers the same update
        SetActivity set = open(SetActivity.class);
        // The badge shows while an update is known. Tapping the row offers it again and hides the
        // badge.
        assertEquals(View.VISIBLE, set.findViewById(R.id.imgUpdate).getVisibility());
        click(set, R.id.llVersion);
        assertTrue(latestDialogText().contains("1.修复已知问题"));
        assertEquals(View.GONE, set.findViewById(R.id.imgUpdate).getVisibility());
    }

    @Test
    public void theServersVersionShowsNoUpdateDialog() {
        // Setting the installed versionName to the server's version leaves the check nothing newer
        // to find.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.torbetro.henanyaoxie").versionName = "9.9.9";
        open(MainActivity.class);
        // Waits for the update check's log line, then idles so any dialog would have shown.
        // Neither the dialog nor the stored update flag may appear.
        waitFor(() -> !ShadowLog.getLogsForTag("updatelog").isEmpty());
        idleFor(10);
        assertFalse(latestDialogText().contains("发现新版本"));
        assertFalse(SPUtil.getShareBooleanData("version_is_update"));
    }
}
