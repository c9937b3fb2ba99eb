/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Start area: home page, course tab, orders and payment, make-up study, avatar, app update.
 * Seed: start.json (homepage, pay_config, common_config, app_version, join_years, makeup_years,
 * year_news, user_courses: face-to-face courses with their punch windows, to which CourseApi adds a
 * class signed up for, makeups); orders and checkins are member.json's tables, a year's online
 * courses CourseApi's (course_signups, lessons, lesson_records, exam_records). An order is made
 * unpaid by yearCost and paid only by the payment notice (what Alipay's server would post after a
 * paid PayTask).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class StartApi {

    /** The app's pay_type values. */
    static final String ALIPAY = "1", WECHAT = "2";
    static final String NOTIFY_PATH = "/standin/alipay/notify";

    static void install(StandInServer s) {
        s.on("/news/news/news_app", r -> r.server().section("homepage").deepCopy());
        s.on("/Order/info/getConfig", r -> r.server().section("pay_config").deepCopy());
        s.on("/user/login/getCommonConfig", r -> r.server().section("common_config").deepCopy());
        s.on("/Order/Order/orderList", StartApi::orderList);
        s.on("/Order/Order/yearCost", StartApi::yearCost);
        s.onPlain(NOTIFY_PATH, f -> paid(s, f));
        s.onPlain("/course/Api/checkUpdate", f -> checkUpdate(s, f));
        s.on("/User/User/upLoadImage", StartApi::uploadAvatar);
        s.on("/course/Course/getJoinYears", StartApi::joinYears);
        s.on("/course/course/hasCourseYear", StartApi::hasCourseYear);
        s.on("/course/Course/getWebYears", StartApi::webYears);
        s.on("/course/course/getUserCourseApp", StartApi::userCourse);
        s.on("/course/checkin/editCheckin", StartApi::checkin);
        s.on("/course/course/rejiggerCourseType", StartApi::faceToNet);
        s.on("/course/course/yearNews", StartApi::yearNews);
        s.on("/user/buxue/index", StartApi::makeups);
        s.on("/user/buxue/getYears", StartApi::makeupYears);
        s.on("/user/buxue/upLoadImage", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("imgUrl", saveUpload(r));
            return o;
        });
        s.on("/user/buxue/apply", StartApi::applyMakeup);
    }

    // ---------------------------------------------------------------- orders and payment

    /** The user's orders, newest first; a stored path of an invoice becomes a URL here. */
    private static JsonElement orderList(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        JsonArray out = new JsonArray();
        List<JsonObject> orders = r.server().findAll("orders", "u_id", uid);
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).deepCopy();
            String pdf = StandInServer.str(o, "invoice_pdf");
            if (pdf.startsWith("/")) {
                o.addProperty("invoice_pdf", StandInServer.baseUrl() + pdf);
            }
            out.add(o);
        }
        if (out.size() == 0) {
            throw r.fail("未查到数据");
        }
        return out;
    }

    /** Creates (or reuses) the unpaid order of the year and answers what the chosen SDK needs. */
    private static JsonElement yearCost(ApiRequest r) {
        JsonObject u = r.user();
        String uid = StandInServer.str(u, "u_id");
        String year = r.need("year", "请选择报名学年");
        String payType = r.need("pay_type", "请选择支付方式");
        if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {
            throw r.fail("不支持的支付方式");
        }
        if (paidYears(r.server(), uid).contains(year)) {
            throw r.fail("您已缴纳" + year + "年度培训费");
        }
        JsonObject order = null;
        for (JsonObject o : r.server().findAll("orders", "u_id", uid)) {
            if (year.equals(StandInServer.str(o, "member_year")) && "0".equals(StandInServer.str(o, "pay_status"))) {
                order = o;
            }
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("id", r.server().nextId("orders", "id"));
            order.addProperty("u_id", uid);
            order.addProperty("sn", "HN" + System.currentTimeMillis() + order.get("id").getAsString());
            order.addProperty("name", year + "年度培训费");
            order.addProperty("pay_status", "0");
            order.addProperty("price", "200.00");
            order.addProperty("real_price", "200.00");
            order.addProperty("member_year", year);
            order.addProperty("create_time", now());
            order.addProperty("is_receipt", 0);
            r.server().table("orders").add(order);
        }
        order.addProperty("pay_type", payType);
        String sn = StandInServer.str(order, "sn");
        if (ALIPAY.equals(payType)) {
            // the order string the Alipay SDK gets (signature left out)
            return new com.google.gson.JsonPrimitive("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&notify_url=" + StandInServer.baseUrl() + NOTIFY_PATH + "&out_trade_no=" + sn
                    + "&total_amount=200.00&subject=" + year);
        }
        // The prepayid and sign here differ from WeChat Pay's. WeChat issues prepayid from its own
        // unified-order call, but here it is just "wx" plus the order number. WeChat's sign covers
        // the sent parameters and is made with the merchant key, but here it is the upper-case MD5
        // of the order number alone. So these fields only carry the order through and would not
        // pass WeChat's own checks.
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "YOUR_WX_APP_ID");
        wx.addProperty("partnerid", "1900000109");
        wx.addProperty("prepayid", "wx" + sn);
        wx.addProperty("noncestr", StandInServer.newToken().substring(0, 16));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("sign", StandInServer.md5Upper(sn));
        JsonObject o = new JsonObject();
        o.addProperty("order_sn", sn);
        o.add("wxpay", wx);
        return o;
    }

    /** Payment notice: marks the order paid and the user a member. */
    private static JsonObject paid(StandInServer s, Map<String, String> form) {
        JsonObject order = s.findOne("orders", "sn", form.get("out_trade_no"));
        JsonObject answer = new JsonObject();
        if (order == null || !"TRADE_SUCCESS".equals(form.get("trade_status"))) {
            answer.addProperty("result", "fail");
            return answer;
        }
        order.addProperty("pay_status", "1");
        order.addProperty("pay_time", now());
        JsonObject u = s.findOne("users", "u_id", StandInServer.str(order, "u_id"));
        if (u != null) {
            u.addProperty("is_member", "1");
        }
        answer.addProperty("result", "success");
        return answer;
    }

    static TreeSet<String> paidYears(StandInServer s, String uid) {
        TreeSet<String> years = new TreeSet<String>();
        for (JsonObject o : s.findAll("orders", "u_id", uid)) {
            if ("1".equals(StandInServer.str(o, "pay_status"))) {
                years.add(StandInServer.str(o, "member_year"));
            }
        }
        return years;
    }

    // ---------------------------------------------------------------- app update

    /** Bare update info (not wrapped in code/data): newer when up_version is above the sent version. */
    private static JsonObject checkUpdate(StandInServer s, Map<String, String> form) {
        JsonObject v = s.section("app_version").deepCopy();
        String mine = form.get("version") == null ? "" : form.get("version");
        boolean newer = compare(StandInServer.str(v, "up_version"), mine) > 0;
        v.addProperty("need_update", newer ? 1 : 0);
        String url = StandInServer.str(v, "url");
        if (url.startsWith("/")) {
            v.addProperty("url", StandInServer.baseUrl() + url);
        }
        return v;
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- uploads

    private static String saveUpload(ApiRequest r) {
        r.user();
        ApiRequest.Part p = r.file();
        if (p == null || p.bytes.length == 0) {
            throw r.fail("请选择图片");
        }
        return r.saveFile(p);
    }

    private static JsonElement uploadAvatar(ApiRequest r) {
        String url = saveUpload(r);
        r.user().addProperty("image_url", url);
        return new com.google.gson.JsonPrimitive(url);
    }

    // ---------------------------------------------------------------- course tab

    /** Years open for joining that the user has not paid yet. */
    private static JsonElement joinYears(ApiRequest r) {
        TreeSet<String> paid = paidYears(r.server(), StandInServer.str(r.user(), "u_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : r.server().table("join_years")) {
            if (!paid.contains(e.getAsString())) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    private static JsonElement hasCourseYear(ApiRequest r) {
        if (((JsonArray) joinYears(r)).size() == 0) {
            throw r.fail("暂无可报名的学年");
        }
        return null;
    }

    /** The user's paid years, newest first. */
    private static JsonElement webYears(ApiRequest r) {
        JsonArray out = new JsonArray();
        for (String y : paidYears(r.server(), StandInServer.str(r.user(), "u_id")).descendingSet()) {
            out.add(y);
        }
        if (out.size() == 0) {
            throw r.fail("未查到数据");
        }
        return out;
    }

    private static JsonObject userCourseRow(ApiRequest r, String year) {
        String uid = StandInServer.str(r.user(), "u_id");
        for (JsonObject o : r.server().findAll("user_courses", "u_id", uid)) {
            if (year.equals(StandInServer.str(o, "member_year"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * The year's course: type 1 face-to-face, 2 online (the courses signed up for that year), 3 paid
     * but none chosen yet, 0 not joined; "time" is the server's clock (seconds) for the check-in windows.
     */
    private static JsonElement userCourse(ApiRequest r) {
        String year = r.need("member_year", "请选择学年");
        JsonObject row = userCourseRow(r, year);
        JsonObject out;
        if (row != null) {
            out = row.deepCopy();
            out.remove("u_id");
        } else {
            out = new JsonObject();
            JsonArray online = onlineCourses(r, year);
            boolean paid = paidYears(r.server(), StandInServer.str(r.user(), "u_id")).contains(year);
            out.addProperty("course_type", online.size() > 0 ? "2" : paid ? "3" : "0");
            if (online.size() > 0) {
                JsonObject info = new JsonObject();
                info.add("elective", online);
                out.add("course_info", info);
            }
            out.addProperty("is_change", 0);
            out.addProperty("is_clock", 0);
        }
        out.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return out;
    }

    /**
     * The online courses the user signed up for in the year (CourseApi's tables): progress is the
     * mean of the lessons' progress, test "1" once an exam of that year passed.
     */
    private static JsonArray onlineCourses(ApiRequest r, String year) {
        StandInServer s = r.server();
        JsonObject u = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject sign : s.findAll("course_signups", "u_id", StandInServer.str(u, "u_id"))) {
            JsonObject c = s.findOne("courses", "course_id", StandInServer.str(sign, "course_id"));
            if (c == null || !year.equals(StandInServer.str(sign, "member_year")) || !"2".equals(StandInServer.str(sign, "course_type"))) {
                continue;
            }
            String id = StandInServer.str(c, "course_id");
            List<JsonObject> lessons = s.findAll("lessons", "course_id", id);
            int progress = 0;
            for (JsonObject l : lessons) {
                JsonObject rec = CourseApi.record(s, u, StandInServer.str(l, "lesson_id"));
                progress += rec == null ? 0 : CourseApi.progress(rec);
            }
            int exams = 0;
            boolean passed = false;
            String score = "";
            for (JsonObject e : s.findAll("exam_records", "u_id", StandInServer.str(u, "u_id"))) {
                if (id.equals(StandInServer.str(e, "course_id")) && year.equals(StandInServer.str(e, "member_year"))) {
                    exams++;
                    passed |= "1".equals(StandInServer.str(e, "is_pass"));
                    score = StandInServer.str(e, "score");
                }
            }
            JsonObject o = StandInServer.pick(c, "course_id", "teacher", "credit", "class_hour", "course_type", "introduce", "thumb");
            o.addProperty("course_name", StandInServer.str(c, "name"));
            o.addProperty("type", StandInServer.intOf(c, "course_type"));
            o.addProperty("length", String.valueOf(lessons.size() * CourseApi.VIDEO_MS / 60000));
            o.addProperty("lessons", String.valueOf(lessons.size()));
            o.addProperty("lesson_id", lessons.isEmpty() ? "" : StandInServer.str(lessons.get(0), "lesson_id"));
            o.addProperty("learn_progress", lessons.isEmpty() ? 0 : progress / lessons.size());
            o.addProperty("exam_num", exams);
            o.addProperty("test", passed ? "1" : "0");
            o.addProperty("results", score);
            out.add(o);
        }
        return out;
    }

    /** Check-in of the face-to-face course: only inside a punch window, once per window. */
    private static JsonElement checkin(ApiRequest r) {
        String courseId = r.need("course_id", "课程不存在");
        String position = r.need("position", "请开启定位");
        String coordinate = r.need("coordinate", "请开启定位");
        JsonObject info = null;
        for (JsonObject o : r.server().findAll("user_courses", "u_id", StandInServer.str(r.user(), "u_id"))) {
            JsonElement ci = o.get("course_info");
            if ("1".equals(StandInServer.str(o, "course_type")) && ci != null && ci.isJsonObject()
                    && courseId.equals(StandInServer.str(ci.getAsJsonObject(), "course_id"))) {
                info = ci.getAsJsonObject();
            }
        }
        if (info == null) {
            throw r.fail("您没有该面授课程");
        }
        long now = System.currentTimeMillis() / 1000;
        String window = inWindow(info.get("punch1"), now) ? "punch1" : inWindow(info.get("punch2"), now) ? "punch2" : null;
        if (window == null) {
            throw r.fail("不在打卡时间内");
        }
        if ("1".equals(StandInServer.str(info, window + "_is_checkin"))) {
            throw r.fail("您已打过卡");
        }
        info.addProperty(window + "_is_checkin", "1");
        // a record as PunchCardRecordActivity reads it (member.json's checkins): the day's am / pm punch
        JsonObject c = new JsonObject();
        c.addProperty("u_id", StandInServer.str(r.user(), "u_id"));
        c.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(now * 1000)));
        c.addProperty("half", "punch1".equals(window) ? "am" : "pm");
        c.addProperty("time", now);
        c.addProperty("position", position);
        c.addProperty("coordinate", coordinate);
        c.addProperty("status", 1);
        c.add("punch", info.get(window).deepCopy());
        r.server().table("checkins").add(c);
        r.setMessage("打卡成功");
        return null;
    }

    private static boolean inWindow(JsonElement range, long now) {
        if (range == null || !range.isJsonArray() || range.getAsJsonArray().size() != 2) {
            return false;
        }
        try {
            return now >= range.getAsJsonArray().get(0).getAsLong() && now <= range.getAsJsonArray().get(1).getAsLong();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Face-to-face course turned into online study: the newest face course becomes "none chosen". */
    private static JsonElement faceToNet(ApiRequest r) {
        JsonObject face = null;
        for (JsonObject o : r.server().findAll("user_courses", "u_id", StandInServer.str(r.user(), "u_id"))) {
            if ("1".equals(StandInServer.str(o, "course_type"))
                    && (face == null || StandInServer.str(o, "member_year").compareTo(StandInServer.str(face, "member_year")) > 0)) {
                face = o;
            }
        }
        if (face == null) {
            throw r.fail("您没有面授课程");
        }
        face.addProperty("course_type", "3");
        face.add("course_info", null);
        face.addProperty("is_change", 1);
        face.addProperty("is_clock", 0);
        return null;
    }

    /**
     * The year's member news, paged (page from 1, pageSize default 10); flag 1 = read by this user
     * (NewsApi's news_reads).
     */
    private static JsonElement yearNews(ApiRequest r) {
        String year = r.need("member_year", "请选择学年");
        String uid = StandInServer.str(r.user(), "u_id");
        List<JsonObject> rows = r.server().findAll("year_news", "member_year", year);
        int page = Math.max(1, intOr(r.str("page"), 1));
        int size = Math.max(1, intOr(r.str("pageSize"), 10));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            JsonObject n = rows.get(i).deepCopy();
            n.addProperty("flag", NewsApi.readsOf(r, uid, StandInServer.str(n, "news_id")).isEmpty() ? 0 : 1);
            data.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- make-up study

    private static JsonElement makeups(ApiRequest r) {
        JsonArray out = new JsonArray();
        for (JsonObject o : r.server().findAll("makeups", "u_id", StandInServer.str(r.user(), "u_id"))) {
            out.add(StandInServer.pick(o, "year", "time", "state", "pic"));
        }
        if (out.size() == 0) {
            throw r.fail("未查到数据");
        }
        return out;
    }

    private static List<String> openMakeupYears(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        List<String> years = new ArrayList<String>();
        for (JsonElement e : r.server().table("makeup_years")) {
            boolean applied = false;
            for (JsonObject m : r.server().findAll("makeups", "u_id", uid)) {
                applied |= e.getAsString().equals(StandInServer.str(m, "year"));
            }
            if (!applied) {
                years.add(e.getAsString());
            }
        }
        return years;
    }

    /** Years that can still be made up, as an object {"0":"2022",...} (the app reads the values). */
    private static JsonElement makeupYears(ApiRequest r) {
        JsonObject o = new JsonObject();
        List<String> years = openMakeupYears(r);
        for (int i = 0; i < years.size(); i++) {
            o.addProperty(String.valueOf(i), years.get(i));
        }
        return o;
    }

    private static JsonElement applyMakeup(ApiRequest r) {
        String year = r.need("year", "请选择补学学年");
        String pic = r.need("pic", "请上传证明图片");
        if (!openMakeupYears(r).contains(year)) {
            throw r.fail(year + "学年不能申请补学");
        }
        JsonObject m = new JsonObject();
        m.addProperty("u_id", StandInServer.str(r.user(), "u_id"));
        m.addProperty("year", year);
        m.addProperty("time", now());
        m.addProperty("state", "审核中");
        m.addProperty("pic", pic);
        r.server().table("makeups").add(m);
        r.setMessage("提交成功");
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
