package com.torbetro.henanyaoxie;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server runs on 127.0.0.1, the app's screens run under
 * Robolectric and their requests go to it (system property hnyx.api, set by surefire).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    @BeforeClass
    public static void startServer() {
        // Started once and kept for later classes; ensureStarted does nothing if it already runs.
        StandInServer.ensureStarted();
    }

    @Before
    public void resetServer() {
        // Server data is reset before each test so changes never carry over.
        StandInServer.reset();
    }

    /** Lets the requests a test left in flight be answered, so none lands in the next test. */
    @After
    public void finishRequests() {
        waitFor(StandInTest::requestsDone);
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs callbacks posted by answers on background threads before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives background threads real time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        // Advances the looper clock only: tasks due in that span run, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** True once no request of the app is in flight (all have been answered by the server). */
    protected static boolean requestsDone() {
        try {
            // Reads the private static OkHttpClient behind xUtils' HttpUtils; if that field is
            // renamed, this throws.
            java.lang.reflect.Field f = com.lidroid.xutils.HttpUtils.class.getDeclaredField("BASE_CLIENT");
            f.setAccessible(true);
            // Only running calls are counted, not queued ones.
            return ((okhttp3.OkHttpClient) f.get(null)).dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** All texts shown in the latest dialog (the app's toasts are dialogs). */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog yet gives "".
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Buttons and EditTexts count too, as they are TextViews; every text ends with a newline.
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
