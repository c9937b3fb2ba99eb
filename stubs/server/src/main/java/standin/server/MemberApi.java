/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Member area: member info (user, latest order, delivery address), profile and address saves,
 * course ratings, credits summed from the user's finished courses (table course_records),
 * check-in records, the public credit query, invoices for orders and express tracking.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class MemberApi {

    /** Profile fields applyMember copies onto the user (EditPersionInfoActivity). */
    static final String[] PROFILE_FIELDS = {"name", "phone", "type_id", "email", "company", "provinceid", "cityid",
            "areaid", "schooling", "professional", "graduate_school", "ethnic", "level", "politics_status"};
    /** Address fields applyMember copies onto the user's address (DeliverityAddressActivity). */
    static final String[] ADDRESS_FIELDS = {"header", "address_company", "taxpayers_num", "is_poster", "address_name",
            "address_phone", "code", "detail_address", "receipt"};
    static final String[] ADDRESS_INTS = {"header", "is_poster", "receipt"};
    /** Invoice fields ApplyBillActivity sends for an order. */
    static final String[] INVOICE_FIELDS = {"invoice_type", "invoice_name", "invoice_email", "invoice_number",
            "express_addr", "invoice_phone", "invoice_bank", "bank_num"};

    static void install(StandInServer s) {
        s.on("/User/Login/memberInfo", MemberApi::memberInfo);
        s.on("/user/Login/memberInfoApi", MemberApi::memberInfo);
        s.on("/User/Login/applyMember", MemberApi::applyMember);
        s.on("/user/Login/getMemberYear", MemberApi::memberYears);
        s.on("/course/Course/getUserCourseCommon", MemberApi::coursesToRate);
        s.on("/course/Course/teacherCommentApp", MemberApi::rate);
        s.on("/course/Course/getHasYears", r -> years(own(r, "course_records", true)));
        s.on("/Course/Course/getUserCredit", MemberApi::credits);
        s.on("/course/Course/getAbleYears", r -> years(all(r.server().table("course_records"))));
        s.on("/User/User/search_credit", MemberApi::searchCredit);
        s.on("/course/Checkin/getUserCheckin", MemberApi::checkins);
        s.on("/Order/Order/receipt", MemberApi::receipt);
        s.on("/User/User/kuaidiInfo", MemberApi::express);
    }

    // ---------------------------------------------------------------- member info

    private static JsonElement memberInfo(ApiRequest r) {
        JsonObject u = r.user();
        String uid = StandInServer.str(u, "u_id");
        JsonObject order = null;
        for (JsonObject o : r.server().findAll("orders", "u_id", uid)) {
            boolean paid = "1".equals(StandInServer.str(o, "pay_status"));
            if (order == null || paid || !"1".equals(StandInServer.str(order, "pay_status"))) {
                order = o; // the latest paid order, else the latest one
            }
        }
        JsonObject address = r.server().findOne("addresses", "u_id", uid);
        JsonObject data = new JsonObject();
        data.add("user", LoginApi.userView(u));
        data.add("order", order == null ? JsonNull.INSTANCE : order.deepCopy());
        data.add("address", address == null ? JsonNull.INSTANCE : address.deepCopy());
        return data;
    }

    /** Saves the profile fields and/or the address fields that were sent. */
    private static JsonElement applyMember(ApiRequest r) {
        JsonObject u = r.user();
        String phone = r.str("phone");
        if (r.params().has("phone") && !phone.matches("\\d{11}")) {
            throw r.fail("手机号格式不正确");
        }
        if (r.params().has("type_id")) {
            JsonObject type = r.server().findOne("types", "id", r.str("type_id"));
            if (type == null || "1".equals(StandInServer.str(type, "disabled"))) {
                throw r.fail("请选择执证类型");
            }
        }
        if ("2".equals(r.str("header")) && r.str("taxpayers_num").isEmpty()) {
            throw r.fail("纳税人识别号不能为空");
        }
        for (String f : PROFILE_FIELDS) {
            if (r.params().has(f)) {
                u.addProperty(f, r.str(f));
            }
        }
        JsonObject address = null;
        for (String f : ADDRESS_FIELDS) {
            if (!r.params().has(f)) {
                continue;
            }
            if (address == null) {
                address = address(r, StandInServer.str(u, "u_id"));
            }
            if (Arrays.asList(ADDRESS_INTS).contains(f)) {
                address.addProperty(f, parseInt(r.str(f)));
            } else {
                address.addProperty(f, r.str(f));
            }
        }
        r.setMessage("保存成功");
        return null;
    }

    private static JsonObject address(ApiRequest r, String uid) {
        JsonObject a = r.server().findOne("addresses", "u_id", uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", r.server().nextId("addresses", "id"));
            a.addProperty("u_id", uid);
            a.addProperty("express_company", "");
            a.addProperty("express_sn", "");
            a.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            r.server().table("addresses").add(a);
        }
        return a;
    }

    /** Years of the user's paid membership orders, newest first. */
    private static JsonElement memberYears(ApiRequest r) {
        List<JsonObject> paid = new ArrayList<JsonObject>();
        for (JsonObject o : r.server().findAll("orders", "u_id", StandInServer.str(r.user(), "u_id"))) {
            if ("1".equals(StandInServer.str(o, "pay_status"))) {
                paid.add(o);
            }
        }
        return years(paid, "member_year");
    }

    // ---------------------------------------------------------------- ratings

    /** The user's courses of member_year, each with its comment (or null). */
    private static JsonElement coursesToRate(ApiRequest r) {
        String year = r.need("member_year", "请选择学年");
        String uid = StandInServer.str(r.user(), "u_id");
        JsonArray list = new JsonArray();
        String type = "0";
        for (JsonObject c : own(r, "course_records", false)) {
            if (!year.equals(StandInServer.str(c, "year"))) {
                continue;
            }
            type = StandInServer.str(c, "course_type");
            JsonObject item = c.deepCopy();
            JsonObject comment = comment(r, uid, StandInServer.str(c, "course_id"));
            item.add("comment", comment == null ? JsonNull.INSTANCE : comment.deepCopy());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("course_type", Integer.parseInt(type));
        data.add("course_info", list);
        return data;
    }

    private static JsonElement rate(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        String courseId = r.need("course_id", "缺少课程");
        boolean mine = false;
        for (JsonObject c : own(r, "course_records", false)) {
            mine |= courseId.equals(StandInServer.str(c, "course_id"));
        }
        if (!mine) {
            throw r.fail("未参加该课程");
        }
        int stars = parseInt(r.str("like_count"));
        if (stars < 1 || stars > 5) {
            throw r.fail("请对老师及课程作出评价");
        }
        if (comment(r, uid, courseId) != null) {
            throw r.fail("该课程已评价");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", r.server().nextId("course_comments", "id"));
        c.addProperty("u_id", uid);
        c.addProperty("course_id", courseId);
        c.addProperty("content", r.str("content"));
        c.addProperty("like_count", stars);
        c.addProperty("type", "1".equals(r.str("type")) ? 1 : 0);
        c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        r.server().table("course_comments").add(c);
        r.setMessage("评价成功");
        return null;
    }

    private static JsonObject comment(ApiRequest r, String uid, String courseId) {
        for (JsonObject c : r.server().findAll("course_comments", "course_id", courseId)) {
            if (uid.equals(StandInServer.str(c, "u_id"))) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- credits

    /** The year's finished courses with their scores; the app sums them. */
    private static JsonElement credits(ApiRequest r) {
        String year = r.need("year", "请选择学年");
        JsonArray completed = new JsonArray();
        String type = "0";
        for (JsonObject c : own(r, "course_records", true)) {
            if (!year.equals(StandInServer.str(c, "year"))) {
                continue;
            }
            type = StandInServer.str(c, "course_type");
            JsonObject item = StandInServer.pick(c, "course_id", "course_name", "start_time", "end_time", "place_name", "position");
            item.addProperty("type_id", type);
            item.addProperty("score", Double.parseDouble(StandInServer.str(c, "credit")));
            completed.add(item);
        }
        JsonObject credit = new JsonObject();
        credit.add("completed", completed);
        JsonObject data = new JsonObject();
        data.add("course_credit", credit);
        data.addProperty("course_type", type);
        return data;
    }

    /** Anyone's credits of a year, by name and ID number: the sum of their finished courses. */
    private static JsonElement searchCredit(ApiRequest r) {
        String year = r.need("year", "请选择报名学年");
        String name = r.need("name", "请输入姓名");
        String idcard = r.need("idcard", "请输入正确的身份证号");
        JsonObject u = null;
        for (JsonObject o : r.server().findAll("users", "idcard", idcard, true)) {
            if (name.equals(StandInServer.str(o, "name"))) {
                u = o;
            }
        }
        if (u == null) {
            throw r.fail("未查询到该学员信息");
        }
        double sum = 0;
        for (JsonObject c : r.server().findAll("course_records", "u_id", StandInServer.str(u, "u_id"))) {
            if (year.equals(StandInServer.str(c, "year")) && "1".equals(StandInServer.str(c, "finished"))) {
                sum += Double.parseDouble(StandInServer.str(c, "credit"));
            }
        }
        JsonObject data = StandInServer.pick(u, "name", "idcard", "image_url");
        data.addProperty("score", sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
        data.addProperty("year", year);
        return data;
    }

    // ---------------------------------------------------------------- check-ins

    /** {date: {am: record, pm: record}} of the user's check-ins. */
    private static JsonElement checkins(ApiRequest r) {
        JsonObject data = new JsonObject();
        for (JsonObject c : own(r, "checkins", false)) {
            String date = StandInServer.str(c, "date");
            if (!data.has(date)) {
                data.add(date, new JsonObject());
            }
            data.getAsJsonObject(date).add(StandInServer.str(c, "half"),
                    StandInServer.pick(c, "time", "position", "coordinate", "status", "punch"));
        }
        return data;
    }

    // ---------------------------------------------------------------- orders, express

    private static JsonElement receipt(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        JsonObject order = r.server().findOne("orders", "id", r.need("id", "缺少订单"));
        if (order == null || !uid.equals(StandInServer.str(order, "u_id"))) {
            throw r.fail("订单不存在");
        }
        if (!"1".equals(StandInServer.str(order, "pay_status"))) {
            throw r.fail("订单未支付");
        }
        if (!StandInServer.str(order, "invoice_time").isEmpty()) {
            throw r.fail("该订单已申请发票");
        }
        r.need("invoice_name", "请输入单位/个人全称");
        if ("2".equals(r.str("invoice_type"))) {
            r.need("invoice_number", "请输入税号");
        }
        for (String f : INVOICE_FIELDS) {
            if (r.params().has(f)) {
                order.addProperty(f, r.str(f));
            }
        }
        order.addProperty("invoice_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("is_receipt", 2); // applied for, not printed yet (1 = printed)
        r.setMessage("提交成功");
        return null;
    }

    /** Tracking steps of a parcel, newest first (empty when none are known yet). */
    private static JsonElement express(ApiRequest r) {
        r.user();
        JsonArray out = new JsonArray();
        for (JsonObject t : r.server().findAll("express_traces", "express_sn", r.str("express_sn"))) {
            if (r.str("express_company").equals(StandInServer.str(t, "express_company"))) {
                out.add(StandInServer.pick(t, "time", "ftime", "context"));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user's rows of a table (only finished ones when asked). */
    private static List<JsonObject> own(ApiRequest r, String table, boolean finishedOnly) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : r.server().findAll(table, "u_id", StandInServer.str(r.user(), "u_id"))) {
            if (!finishedOnly || "1".equals(StandInServer.str(o, "finished"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> all(JsonArray table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : table) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonElement years(List<JsonObject> rows) {
        return years(rows, "year");
    }

    /** Distinct values of a year field, newest first. */
    private static JsonElement years(List<JsonObject> rows, String field) {
        TreeSet<String> set = new TreeSet<String>();
        for (JsonObject o : rows) {
            set.add(StandInServer.str(o, field));
        }
        JsonArray out = new JsonArray();
        for (String y : set.descendingSet()) {
            out.add(y);
        }
        return out;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
