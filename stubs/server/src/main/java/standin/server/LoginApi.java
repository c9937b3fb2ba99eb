/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Sign-in area: the /User/Login/... paths of the login, code login, ID-card login, register,
 * forgotten and changed password screens. Codes are kept in memory ("SMS" = lastCode).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

public class LoginApi {

    /** The fields of the app's HeNanUser bean, as answered on sign-in. */
    public static final String[] USER_FIELDS = {"u_id", "token", "name", "phone", "idcard", "email", "header",
            "image_url", "is_member", "level", "type_id", "provinceid", "cityid", "areaid", "company",
            "company_address", "ethnic", "politics_status", "schooling", "professional", "graduate_school", "can_bu"};

    /** The exact text on which the app sends the user to ID-card login. */
    public static final String SHARED_PHONE = "该手机号有多个用户同时使用，使用身份证号登陆绑定";

    /** Digits of a code: ForgetPwdActivity accepts only 4-digit codes (RegularUtil.isVCode). */
    static final int CODE_LENGTH = 4;
    static final long CODE_LIFE_MS = 5 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(StandInServer s) {
        s.on("/User/Login/loginByPhoneAndPassword", LoginApi::loginByPassword);
        s.on("/User/Login/loginSendCode", r -> sendCode(r, "login", true));
        s.on("/User/Login/loginByPhoneAndVcode", LoginApi::loginByCode);
        s.on("/User/Login/idcardLoginCode", r -> sendCode(r, "idcard", false));
        s.on("/User/Login/loginWithPhoneAndIdcard", LoginApi::loginByIdcard);
        s.on("/User/Login/sendCode", r -> sendCode(r, "register", false));
        s.on("/User/Login/checkVCodeRegister", LoginApi::checkRegisterCode);
        s.on("/User/Login/userRegister", LoginApi::register);
        s.on("/User/Login/updatePasswordSendCode", r -> sendCode(r, "forget", true));
        s.on("/User/Login/forgetPassword", LoginApi::forgetPassword);
        s.on("/User/Login/savePwd", LoginApi::changePassword);
        s.on("/User/Login/typeInfo", r -> r.server().table("types").deepCopy());
        s.on("/User/Login/tuichu", LoginApi::signOut);
    }

    /** The code the "SMS" to this phone would carry (latest of any purpose), or null. */
    public static String lastCode(String phone) {
        return StandInServer.hook("lastCode", phone);
    }

    static String lastCodeIn(StandInServer s, String phone) {
        JsonElement e = s.section("_codes").get("last:" + phone);
        return e == null ? null : e.getAsString();
    }

    /** The user as the app's HeNanUser bean reads it. */
    public static JsonObject userView(JsonObject user) {
        return StandInServer.pick(user, USER_FIELDS);
    }

    // ---------------------------------------------------------------- sign in

    private static JsonElement loginByPassword(ApiRequest r) {
        String phone = phone(r);
        String pwd = r.need("password", "请输入密码");
        List<JsonObject> users = usersByPhone(r, phone);
        if (users.size() > 1) {
            throw r.fail(SHARED_PHONE);
        }
        JsonObject u = users.get(0);
        if (!pwd.equals(StandInServer.str(u, "password"))) {
            throw r.fail("密码错误");
        }
        return signIn(r, u);
    }

    private static JsonElement loginByCode(ApiRequest r) {
        String phone = phone(r);
        String code = r.need("vcode", "请输入验证码");
        List<JsonObject> users = usersByPhone(r, phone);
        checkCode(r, "login", phone, code);
        if (users.size() > 1) {
            throw r.fail(SHARED_PHONE);
        }
        dropCode(r, "login", phone);
        return signIn(r, users.get(0));
    }

    /** ID card + password + a code to the phone; the phone is then bound to that account. */
    private static JsonElement loginByIdcard(ApiRequest r) {
        String phone = phone(r);
        String code = r.need("vcode", "请输入验证码");
        String idcard = r.need("idcard", "请输入身份证号");
        String pwd = r.need("password", "请输入密码");
        checkCode(r, "idcard", phone, code);
        List<JsonObject> found = r.server().findAll("users", "idcard", idcard, true);
        if (found.isEmpty()) {
            throw r.fail("该身份证号未注册");
        }
        JsonObject u = found.get(0);
        if (!pwd.equals(StandInServer.str(u, "password"))) {
            throw r.fail("密码错误");
        }
        dropCode(r, "idcard", phone);
        u.addProperty("phone", phone);
        return signIn(r, u);
    }

    private static JsonElement signOut(ApiRequest r) {
        r.user().addProperty("token", "");
        r.setMessage("退出成功");
        return null;
    }

    // ---------------------------------------------------------------- register

    private static JsonElement checkRegisterCode(ApiRequest r) {
        String phone = phone(r);
        checkCode(r, "register", phone, r.need("vcode", "请输入验证码")); // kept for userRegister
        return null;
    }

    private static JsonElement register(ApiRequest r) {
        StandInServer s = r.server();
        String phone = phone(r);
        String code = r.need("vcode", "请输入验证码");
        checkCode(r, "register", phone, code);
        String pwd = password(r, r.str("password"));
        String name = r.need("name", "姓名不能为空");
        String idcard = r.need("idcard", "身份证号码不能为空").toUpperCase();
        if (!idcard.matches("\\d{15}|\\d{17}[0-9X]")) {
            throw r.fail("身份证号码无效，请重新输入");
        }
        if (!s.findAll("users", "idcard", idcard, true).isEmpty()) {
            throw r.fail("该身份证号已注册");
        }
        String typeId = r.str("type_id");
        JsonObject type = s.findOne("types", "id", typeId);
        if (type == null || "1".equals(StandInServer.str(type, "disabled"))) {
            throw r.fail("请选择执业类型");
        }
        JsonObject u = new JsonObject();
        for (String f : USER_FIELDS) {
            u.addProperty(f, "");
        }
        u.addProperty("u_id", s.nextId("users", "u_id"));
        u.addProperty("phone", phone);
        u.addProperty("password", pwd);
        u.addProperty("name", name);
        u.addProperty("idcard", idcard);
        u.addProperty("type_id", typeId);
        u.addProperty("header", 0);
        u.addProperty("is_member", "0");
        u.addProperty("level", "0");
        u.addProperty("can_bu", "0");
        s.table("users").add(u);
        dropCode(r, "register", phone);
        r.setMessage("注册成功");
        return signIn(r, u);
    }

    // ---------------------------------------------------------------- passwords

    private static JsonElement forgetPassword(ApiRequest r) {
        String phone = phone(r);
        String code = r.need("vcode", "请输入验证码");
        String idcard = r.need("forget_idcard", "请输入身份证号");
        checkCode(r, "forget", phone, code);
        String pwd = password(r, r.str("password"));
        if (!pwd.equals(r.str("confirm_password"))) {
            throw r.fail("两次输入密码不一致");
        }
        JsonObject u = null;
        for (JsonObject o : usersByPhone(r, phone)) {
            if (idcard.equalsIgnoreCase(StandInServer.str(o, "idcard"))) {
                u = o;
            }
        }
        if (u == null) {
            throw r.fail("身份证号与手机号不匹配");
        }
        u.addProperty("password", pwd);
        dropCode(r, "forget", phone);
        r.setMessage("密码修改成功");
        return signIn(r, u);
    }

    private static JsonElement changePassword(ApiRequest r) {
        JsonObject u = r.user();
        if (!r.str("old_password").equals(StandInServer.str(u, "password"))) {
            throw r.fail("当前密码错误");
        }
        String pwd = password(r, r.str("new_password"));
        if (!pwd.equals(r.str("confirm_password"))) {
            throw r.fail("两次输入密码不一致");
        }
        u.addProperty("password", pwd);
        r.setMessage("密码修改成功");
        return null;
    }

    // ---------------------------------------------------------------- codes

    private static JsonElement sendCode(ApiRequest r, String purpose, boolean mustExist) {
        String phone = phone(r);
        if (mustExist) {
            usersByPhone(r, phone);
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(RANDOM.nextInt(10));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code.toString());
        entry.addProperty("time", System.currentTimeMillis());
        JsonObject codes = r.server().section("_codes");
        codes.add(purpose + ":" + phone, entry);
        codes.addProperty("last:" + phone, code.toString());
        System.out.println("[stand-in SMS] " + phone + " (" + purpose + "): " + code);
        r.setMessage("发送成功");
        return null;
    }

    private static void checkCode(ApiRequest r, String purpose, String phone, String code) {
        JsonElement e = r.server().section("_codes").get(purpose + ":" + phone);
        if (e == null) {
            throw r.fail("请先获取验证码");
        }
        JsonObject entry = e.getAsJsonObject();
        if (System.currentTimeMillis() - entry.get("time").getAsLong() > CODE_LIFE_MS) {
            throw r.fail("验证码已过期，请重新获取");
        }
        if (!entry.get("code").getAsString().equals(code)) {
            throw r.fail("验证码错误");
        }
    }

    private static void dropCode(ApiRequest r, String purpose, String phone) {
        r.server().section("_codes").remove(purpose + ":" + phone);
    }

    // ---------------------------------------------------------------- helpers

    private static String phone(ApiRequest r) {
        String phone = r.need("phone", "请输入手机号");
        if (!phone.matches("\\d{11}")) {
            throw r.fail("手机号无效");
        }
        return phone;
    }

    private static String password(ApiRequest r, String pwd) {
        if (!pwd.matches("[A-Za-z0-9]{6,16}")) {
            throw r.fail("密码长度为6-16位");
        }
        return pwd;
    }

    /** Accounts on this phone; none answers "not registered". */
    private static List<JsonObject> usersByPhone(ApiRequest r, String phone) {
        List<JsonObject> users = r.server().findAll("users", "phone", phone);
        if (users.isEmpty()) {
            throw r.fail("该手机号未注册");
        }
        return users;
    }

    private static JsonObject signIn(ApiRequest r, JsonObject u) {
        u.addProperty("token", StandInServer.newToken());
        return userView(u);
    }
}
