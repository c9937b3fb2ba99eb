/*
 * Checks the request envelope HttpServiceBaseUtils builds and the app's handling of an answer with
 * code 1000. The first test decodes getSendData's Base64 output as JSON and compares its sign with
 * the server's own computation. It then alters one field to show that the sign depends on it. The
 * second stores a user with a stale token, posts a password change, and expects the answer to
 * clear the login state and start LoginActivity.
 */
package com.torbetro.henanyaoxie;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbetro.henanyaoxie.activity.ChangePwdActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.EncryptUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.server.ApiRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The request encoding every job rests on: Base64 JSON with a sign the server can check, and the
 * log-out path on code 1000.
 */
public class RequestSignTest extends StandInTest {

    @Test
    public void sendDataCarriesASignTheServerAccepts() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("page", 2);
        // A null value is put in too, and the sign built with it must still match the server's
        // check.
        params.put("empty", null);
        String data = new HttpServiceBaseUtils(RuntimeEnvironment.getApplication()).getSendData(params, null);
        JsonObject json = JsonParser.parseString(EncryptUtil.testBase64Decode(data)).getAsJsonObject();
        String sign = json.get("sign").getAsString();
        assertEquals(ApiRequest.expectedSign(json), sign);
        // Changing page after the fact must change the expected sign, so the sign covers the
        // parameters and not just fixed fields.
        json.addProperty("page", 3);
        assertNotEquals(ApiRequest.expectedSign(json), sign);
    }

    @Test
    public void code1000LogsOutAndOpensLogin() {
        HeNanUser user = new HeNanUser();
        user.setU_id("1");
        user.setToken("stale-token");
        // loginSuccess stores the user, so the request goes out with the stale token.
        LoginHandleUtils.loginSuccess(user);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "123456");
        params.put("newPassword", "654321");
        // A built activity serves as the request's context.
        Activity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        new HttpServiceBaseUtils(screen).getDataByServiceReturnData(params,
                HttpUrlUtil.URL_CHANGE_PWD, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object result) {
                    }
                });
        // Waits for the login flag to clear. The next started intent must then be LoginActivity,
        // and the stored user info must be empty.
        waitFor(() -> !SPUtil.getShareBooleanData("IS_LOGIN"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SPUtil.getShareStringData("USER_INFO").length() > 0);
    }
}
