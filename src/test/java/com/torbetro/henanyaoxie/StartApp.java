/*
 * Starts the app from its launcher entry and prints what it shows. It resolves the manifest's
 * launcher activity, then opens up to four screens in turn, each from the intent the previous one
 * started. For each screen it lets three seconds of wall time and six of looper time pass so
 * requests can answer. It then prints the screen's texts and any dialog that appeared, tapping the
 * dialog's right-hand button when there is one. The loop stops early once no further activity was
 * started.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric against
 * the stand-in server and prints what each screen it opens shows (not part of the test run).
 */
public class StartApp extends StandInTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity finds the activity registered for MAIN and LAUNCHER in this package, and
        // its name fills the intent's component.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        for (int screen = 0; screen < 4 && intent != null; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The dialog count taken before the screen opens tells afterwards whether it showed a
            // new dialog.
            int dialogs = ShadowDialog.getShownDialogs().size();
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Thirty rounds give background requests 3 s of real time (30 × 100 ms) and the looper
            // 6 s of clock (30 × 200 ms).
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                idleFor(200);
            }
            System.out.println("==== " + cls.getSimpleName() + " ====");
            System.out.println(texts(activity.getWindow().getDecorView()).replaceAll("\n+", "\n").trim());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog is printed only if it is new since this screen opened and still
            // showing.
            if (ShadowDialog.getShownDialogs().size() > dialogs && dialog.isShowing()) {
                System.out.println("---- dialog ----");
                System.out.println(latestDialogText().replaceAll("\n+", "\n").trim());
                // The first run asks to accept the agreement: accept it, as the user would.
                View agree = dialog.findViewById(R.id.rightTextView);
                if (agree != null) {
                    System.out.println("(tap " + ((TextView) agree).getText() + ")");
                    agree.performClick();
                    idleFor(5000);
                }
            }
            // The next started intent, or null, decides whether the loop goes on.
            intent = nextStarted();
        }
    }
}
