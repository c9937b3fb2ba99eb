/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Jobs and résumé area: the /resume/index/... paths of the job list and detail, job fairs and the
 * résumé editor. Résumés are kept per user; deliveries and fair sign-ups are recorded.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JobsApi {

    static final int PAGE_SIZE = 5;

    /** The résumé's text fields (ResumeBean) and its lists, in the order the app reads them. */
    static final String[] RESUME_FIELDS = {"user_avatar", "sex", "birthday", "job_position", "job_amount", "job_exper",
            "phone", "email", "hope_city", "now_province", "now_city", "hope_position", "self_des"};
    static final String[] RESUME_LISTS = {"education_exper", "work_exper", "train_exper", "certificate_exper"};

    static void install(StandInServer s) {
        s.on("/resume/index/getRecruitList", r -> page(r, "jobs", false));
        s.on("/resume/index/getRecruitInfo", JobsApi::jobInfo);
        s.on("/resume/index/recruditDelivery", JobsApi::deliver);
        s.on("/resume/index/getCompanyJobList", r -> page(r, "job_fairs", true));
        s.on("/resume/index/getCompanyJobInfo", r -> fairView(r, find(r, "job_fairs", "招聘会不存在")));
        s.on("/resume/index/signUpCompanyJob", JobsApi::signUp);
        s.on("/resume/index/getUserResumeInfo", r -> resume(r, r.user()).deepCopy());
        s.on("/resume/index/saveUserResumeBase", JobsApi::saveBase);
        s.on("/resume/index/saveUserResumeDetail", JobsApi::saveDetail);
        s.on("/resume/index/uploadUserResumeAvatar", JobsApi::uploadAvatar);
    }

    // ---------------------------------------------------------------- jobs and fairs

    /** One page of a table, filtered by provinceid ("0" or none: all provinces). */
    private static JsonElement page(ApiRequest r, String table, boolean fairs) {
        String province = r.str("provinceid");
        int page = Math.max(1, parseInt(r.str("page"), 1));
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : r.server().table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (!province.isEmpty() && !"0".equals(province) && !province.equals(StandInServer.str(o, "provinceid"))) {
                continue;
            }
            if (index >= (page - 1) * PAGE_SIZE && index < page * PAGE_SIZE) {
                out.add(fairs ? fairView(r, o) : o.deepCopy());
            }
            index++;
        }
        return out;
    }

    private static JsonObject find(ApiRequest r, String table, String missing) {
        JsonObject o = r.server().findOne(table, "id", r.str("id"));
        if (o == null) {
            throw r.fail(missing);
        }
        return o;
    }

    /** The job with is_recurit = 1 when the signed-in user has applied; each view counts. */
    private static JsonElement jobInfo(ApiRequest r) {
        JsonObject job = find(r, "jobs", "职位不存在");
        job.addProperty("view_num", String.valueOf(parseInt(StandInServer.str(job, "view_num"), 0) + 1));
        JsonObject out = job.deepCopy();
        out.addProperty("is_recurit", done(r, "job_deliveries", StandInServer.str(job, "id")) ? 1 : 0);
        return out;
    }

    /** A fair as JobFairBean reads it: companies as is_recurit_company, is_recurit per user. */
    private static JsonObject fairView(ApiRequest r, JsonObject fair) {
        JsonObject out = fair.deepCopy();
        JsonArray companies = new JsonArray();
        for (JsonElement c : fair.getAsJsonArray("companies")) {
            JsonObject o = new JsonObject();
            o.add("company_name", c);
            companies.add(o);
        }
        out.remove("companies");
        out.add("is_recurit_company", companies);
        out.addProperty("is_recurit", done(r, "job_fair_signups", StandInServer.str(fair, "id")) ? 1 : 0);
        return out;
    }

    /** Whether the signed-in user (if any) has a record for this id in the table. */
    private static boolean done(ApiRequest r, String table, String id) {
        JsonObject u = r.userOrNull();
        if (u == null) {
            return false;
        }
        for (JsonObject o : r.server().findAll(table, "user_id", StandInServer.str(u, "u_id"))) {
            if (id.equals(StandInServer.str(o, "id"))) {
                return true;
            }
        }
        return false;
    }

    private static void record(ApiRequest r, String table, JsonObject u, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", StandInServer.str(u, "u_id"));
        o.addProperty("id", id);
        r.server().table(table).add(o);
    }

    /** Sends the user's résumé to the job: needs the résumé's basic info, once per job. */
    private static JsonElement deliver(ApiRequest r) {
        JsonObject u = r.user();
        JsonObject job = find(r, "jobs", "职位不存在");
        String id = StandInServer.str(job, "id");
        if (StandInServer.str(resume(r, u), "now_province").isEmpty()) {
            throw r.fail("请先创建简历");
        }
        if (done(r, "job_deliveries", id)) {
            throw r.fail("您已投递过该职位");
        }
        record(r, "job_deliveries", u, id);
        return new JsonPrimitive("");
    }

    private static JsonElement signUp(ApiRequest r) {
        JsonObject u = r.user();
        JsonObject fair = find(r, "job_fairs", "招聘会不存在");
        String id = StandInServer.str(fair, "id");
        if (!"1".equals(StandInServer.str(fair, "job_status"))) {
            throw r.fail("招聘会已结束");
        }
        if (done(r, "job_fair_signups", id)) {
            throw r.fail("您已报名该招聘会");
        }
        record(r, "job_fair_signups", u, id);
        return new JsonPrimitive("");
    }

    // ---------------------------------------------------------------- résumé

    /** The user's stored résumé, or a blank one (not stored) when there is none yet. */
    private static JsonObject resume(ApiRequest r, JsonObject u) {
        String uid = StandInServer.str(u, "u_id");
        JsonObject o = r.server().findOne("resumes", "user_id", uid);
        if (o != null) {
            return o;
        }
        o = new JsonObject();
        o.addProperty("id", "");
        o.addProperty("user_id", uid);
        for (String f : RESUME_FIELDS) {
            o.addProperty(f, "");
        }
        for (String f : RESUME_LISTS) {
            o.add(f, new JsonArray());
        }
        return o;
    }

    /** The stored résumé, created on first save. */
    private static JsonObject storedResume(ApiRequest r, JsonObject u) {
        JsonObject o = resume(r, u);
        if (StandInServer.str(o, "id").isEmpty()) {
            o.addProperty("id", r.server().nextId("resumes", "id"));
            r.server().table("resumes").add(o);
        }
        return o;
    }

    /** Saves the résumé fields sent (a screen sends only its own); the rest stay. */
    private static JsonElement saveBase(ApiRequest r) {
        JsonObject u = r.user();
        JsonObject sent = new JsonObject();
        for (String f : RESUME_FIELDS) {
            if (r.params().has(f) && !"user_avatar".equals(f)) {
                sent.addProperty(f, r.str(f));
            }
        }
        if (sent.size() == 0) {
            throw r.fail("缺少简历内容");
        }
        if (sent.has("phone") && !sent.get("phone").getAsString().matches("1\\d{10}")) {
            throw r.fail("手机号码格式不正确");
        }
        JsonObject resume = storedResume(r, u);
        for (String f : sent.keySet()) {
            resume.add(f, sent.get(f));
        }
        return new JsonPrimitive("");
    }

    /** Adds, edits (1-based edit_num) or deletes an entry of one of the résumé's lists. */
    private static JsonElement saveDetail(ApiRequest r) {
        JsonObject u = r.user();
        String type = r.need("detail_type", "缺少简历板块");
        boolean known = false;
        for (String f : RESUME_LISTS) {
            known |= f.equals(type);
        }
        if (!known) {
            throw r.fail("简历板块不存在");
        }
        String edit = r.need("edit_type", "缺少操作类型");
        int num = parseInt(r.str("edit_num"), 0);
        JsonElement info = r.params().get("detail_info");
        JsonArray list = storedResume(r, u).getAsJsonArray(type);
        if ("add".equals(edit)) {
            if (info == null || !info.isJsonObject()) {
                throw r.fail("缺少简历内容");
            }
            list.add(info.deepCopy());
        } else if ("edit".equals(edit) || "delete".equals(edit)) {
            if (num < 1 || num > list.size()) {
                throw r.fail("简历条目不存在");
            }
            if ("delete".equals(edit)) {
                list.remove(num - 1);
            } else if (info != null && info.isJsonObject()) {
                list.set(num - 1, info.deepCopy());
            } else {
                throw r.fail("缺少简历内容");
            }
        } else {
            throw r.fail("操作类型不正确");
        }
        return new JsonPrimitive("");
    }

    /** Keeps the uploaded image as the résumé's avatar; answers {"user_avatar": url}. */
    private static JsonElement uploadAvatar(ApiRequest r) {
        JsonObject u = r.user();
        ApiRequest.Part file = r.file();
        if (file == null || file.bytes.length == 0) {
            throw r.fail("请选择图片");
        }
        String url = r.saveFile(file);
        storedResume(r, u).addProperty("user_avatar", url);
        JsonObject out = new JsonObject();
        out.addProperty("user_avatar", url);
        return out;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
