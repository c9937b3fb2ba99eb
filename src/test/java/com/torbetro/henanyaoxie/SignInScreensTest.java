/*
 * Exercises the sign-in screens other than password login: code login, ID-card login, three-step
 * registration, and forgotten and changed password. Each test types into a screen's fields, taps a
 * button and reads the outcome from the newest dialog. askCode reads back the code the server
 * issued for a phone, and submit waits for the loading dialog to be replaced by the answer.
 * Validation tests click without submit and read the message at once, since no request runs.
 * Started intents are taken from the application's queue in order, so each next screen is opened
 * from the intent the previous one started.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.ChangePwdActivity;
import com.torbetro.henanyaoxie.activity.CodeLoginActivity;
import com.torbetro.henanyaoxie.activity.ForgetPwdActivity;
import com.torbetro.henanyaoxie.activity.IDCradLoginActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.activity.PerfectRegisterInfoActivity;
import com.torbetro.henanyaoxie.activity.RegisterActivity;
import com.torbetro.henanyaoxie.activity.SetPwdActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LoginApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sign-in screens besides password login (code, ID card, register, forgotten and changed
 * password) against the stand-in server.
 */
public class SignInScreensTest extends StandInTest {

    /**
     * Builds the activity through create, start and resume and returns it. This overload passes
     * the extras the previous screen put in its intent.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the timer button for this phone; answers the code the "SMS" carries once it counts down. */
    private static String askCode(Activity screen, String phone) {
        type(screen, R.id.etPhone, phone);
        // Starts the code request from the timer button. Once the label reads as a number of
        // seconds, the request has gone out and the server holds a code to read back.
        screen.findViewById(R.id.timerButton).performClick();
        TextView timer = screen.findViewById(R.id.timerButton);
        waitFor(() -> timer.getText().toString().matches("\\d+s"));
        // Reads the code the server generated for this phone, the way an SMS would deliver it.
        return LoginApi.lastCode(phone);
    }

    /** Clicks and waits for the loading dialog to give way to the answer's toast. */
    private static String submit(Activity screen, int id) {
        idleFor(100); // a pause after the last tap: ButterKnife's @OnClick ignores taps until then
        screen.findViewById(id).performClick();
        // Taken right after the click, this is the loading dialog. A different latest dialog means
        // the answer came and its message replaced the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != loading);
        return latestDialogText();
    }

    /** The next activity the app starts, once it has started one. */
    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // The lambda stores into a one-element array because it cannot assign a local variable.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Password sign-in on LoginActivity. */
    private static boolean signsIn(String phone, String pwd) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        // True only when the answer's message holds the success text.
        return submit(login, R.id.tvLogin).contains("登录成功");
    }

    @Test
    public void codeLoginRefusesAWrongCodeThenSignsIn() {
        CodeLoginActivity screen = open(CodeLoginActivity.class);
        String code = askCode(screen, "13800000001");
        // Chooses a wrong code that differs from the real one, whichever the real one is.
        type(screen, R.id.etCode, code.equals("0000") ? "1111" : "0000");
        assertTrue(submit(screen, R.id.tvLogin).contains("验证码错误"));
        type(screen, R.id.etCode, code);
        submit(screen, R.id.tvLogin);
        assertEquals("1", HeNanUser.getInstance().getU_id());
        // About one second of looper time lets the screen finish after the success message.
        idleFor(1100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sharedPhoneGoesFromCodeLoginToIdCardLoginWhichSignsIn() {
        CodeLoginActivity screen = open(CodeLoginActivity.class);
        type(screen, R.id.etCode, askCode(screen, "13800000002"));
        // This phone is shared by more than one account. The answer carries LoginApi.SHARED_PHONE,
        // and after a second the ID-card login screen is started.
        assertTrue(submit(screen, R.id.tvLogin).contains(LoginApi.SHARED_PHONE));
        idleFor(1100);
        Intent next = nextStarted();
        assertEquals(IDCradLoginActivity.class.getName(), next.getComponent().getClassName());
        IDCradLoginActivity idLogin = open(IDCradLoginActivity.class, next);
        type(idLogin, R.id.etCode, askCode(idLogin, "13800000002"));
        type(idLogin, R.id.etIdCard, "41010519870303567X");
        type(idLogin, R.id.etPwd, "333333");
        submit(idLogin, R.id.tvLogin);
        // The ID card and password together select user 3 among the accounts on that phone.
        assertEquals("3", HeNanUser.getInstance().getU_id());
        idleFor(1100);
        assertTrue(idLogin.isFinishing());
    }

    @Test
    public void idCardLoginRefusesAMalformedIdCardBeforeAnyRequest() {
        IDCradLoginActivity screen = open(IDCradLoginActivity.class);
        type(screen, R.id.etPhone, "13800000002");
        type(screen, R.id.etCode, "1234");
        // A ten-character ID card number fails the screen's own check, so the message is there
        // right after the click.
        type(screen, R.id.etIdCard, "4101051987");
        type(screen, R.id.etPwd, "333333");
        screen.findViewById(R.id.tvLogin).performClick();
        assertTrue(latestDialogText().contains("身份证号不合法"));
    }

    @Test
    public void registersThroughThreeScreensAndSignsInWithTheNewPassword() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.etCode, askCode(register, "13900000009"));
        // Register is clicked directly, since success shows as the next started screen rather than
        // a message.
        register.findViewById(R.id.tvRegister).performClick();
        SetPwdActivity setPwd = open(SetPwdActivity.class, awaitStarted());
        type(setPwd, R.id.etPwd, "abc123");
        type(setPwd, R.id.etPwdAgain, "abc123");
        setPwd.findViewById(R.id.tvSubmit).performClick();
        // Takes the started intent at once, without waiting.
        PerfectRegisterInfoActivity info = open(PerfectRegisterInfoActivity.class, nextStarted());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // practice types loaded
        type(info, R.id.etName, "赵六");
        type(info, R.id.etIdCard, "410105199505056789");
        info.findViewById(R.id.llType).performClick();
        // The type picker is the newest dialog. After a short idle its list has laid out rows, and
        // the first one is picked.
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        idleFor(100);
        types.getChildAt(0).performClick();
        info.findViewById(R.id.imgAgree).performClick();
        submit(info, R.id.tvSubmit);
        assertEquals("赵六", HeNanUser.getInstance().getName());
        idleFor(1100);
        assertTrue(info.isFinishing());
        // Signing in with the new password shows the server stored the registration.
        assertTrue(signsIn("13900000009", "abc123"));
    }

    @Test
    public void setPasswordRefusesTwoDifferentPasswords() {
        SetPwdActivity screen = open(SetPwdActivity.class);
        type(screen, R.id.etPwd, "abc123");
        type(screen, R.id.etPwdAgain, "abc124");
        screen.findViewById(R.id.tvSubmit).performClick();
        assertTrue(latestDialogText().contains("两次输入密码不一致"));
        // No next screen may start when the two passwords differ.
        assertNull(nextStarted());
    }

    @Test
    public void forgottenPasswordIsReplacedByANewOne() {
        ForgetPwdActivity screen = open(ForgetPwdActivity.class);
        type(screen, R.id.etCode, askCode(screen, "13800000001"));
        type(screen, R.id.etIdCard, "410105199001011234");
        type(screen, R.id.etPwd, "654321");
        type(screen, R.id.etPwdAgain, "654321");
        submit(screen, R.id.tvSubmit);
        // Waits for the screen to finish. After that the old password must fail and the new one
        // succeed.
        waitFor(screen::isFinishing);
        assertFalse(signsIn("13800000001", "123456"));
        assertTrue(signsIn("13800000001", "654321"));
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() {
        assertTrue(signsIn("13800000001", "123456"));
        ChangePwdActivity screen = open(ChangePwdActivity.class);
        type(screen, R.id.etOldPwd, "111111");
        type(screen, R.id.etPwd, "654321");
        type(screen, R.id.etPwdAgain, "654321");
        // The server refuses a wrong current password with its own message, and the same screen
        // then resubmits with the right one.
        assertTrue(submit(screen, R.id.tvSubmit).contains("当前密码错误"));
        type(screen, R.id.etOldPwd, "123456");
        assertTrue(submit(screen, R.id.tvSubmit).contains("密码修改成功"));
        idleFor(1100);
        assertTrue(screen.isFinishing());
        assertTrue(signsIn("13800000001", "654321"));
    }

    @Test
    public void changePasswordRefusesAShortNewPasswordBeforeAnyRequest() {
        ChangePwdActivity screen = open(ChangePwdActivity.class);
        type(screen, R.id.etOldPwd, "123456");
        type(screen, R.id.etPwd, "12345");
        type(screen, R.id.etPwdAgain, "12345");
        screen.findViewById(R.id.tvSubmit).performClick();
        // Five characters break the length rule the message states, and the screen checks this
        // before any request.
        assertTrue(latestDialogText().contains("密码长度为6-16位"));
    }
}
