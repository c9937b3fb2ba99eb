/*
 * Drives the password sign-in screen under Robolectric: start fills the phone and password fields
 * and clicks the sign-in button, and each test then checks the saved IS_LOGIN flag, the HeNanUser
 * singleton, the latest dialog and whether the activity is finishing.
 */
package com.torbetro.henanyaoxie;

import android.widget.EditText;

import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Password sign-in (LoginActivity) against the stand-in server.
 */
public class LoginTest extends StandInTest {

    private LoginActivity start(String phone, String pwd) {
        // setup() takes the activity through create, start and resume, so the views exist and
        // accept the click before the fields are filled.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        activity.findViewById(R.id.tvLogin).performClick();
        return activity;
    }

    @Test
    public void signsInWithPhoneAndPassword() {
        LoginActivity activity = start("13800000001", "123456");
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
        HeNanUser user = HeNanUser.getInstance();
        assertEquals("13800000001", user.getPhone());
        assertFalse(user.getToken().isEmpty());
        // Advances the main looper past a delay of about a second, after which the screen must be
        // closing.
        idleFor(1100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity activity = start("13800000001", "654321");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText().contains("密码"));
        assertFalse(SPUtil.getShareBooleanData("IS_LOGIN"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyRequest() {
        // There is no wait here, so the dialog must already be showing right after the click: the
        // phone number is refused on the spot, before any server round trip.
        start("12345", "123456");
        assertTrue(latestDialogText().contains("手机号码无效"));
    }
}
