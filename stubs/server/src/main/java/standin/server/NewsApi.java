/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * News and AI chat area: news types and pages (news.json), read records of member-year news,
 * and the AI chat. The chat answer is a plain stand-in text built from the question (no AI),
 * streamed as server-sent events; sessions, messages, helpful marks and collections are stored.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsApi {

    static final int NEWS_PAGE_SIZE = 10;
    /** Characters of answer text per "chat" event. */
    static final int CHUNK = 12;

    static void install(StandInServer s) {
        s.on("/news/news/news_type_app", r -> r.server().table("news_types").deepCopy());
        s.on("/news/news/news", NewsApi::newsPage);
        s.on("/course/Course/inYearNewsRead", NewsApi::readNews);
        s.onStream("/user/ai/chat", NewsApi::chat);
        s.on("/user/ai/getHistory", NewsApi::history);
        s.on("/user/ai/detail", NewsApi::detail);
        s.on("/user/ai/helpful", NewsApi::helpful);
        s.on("/user/ai/collection", NewsApi::collect);
    }

    // ---------------------------------------------------------------- news

    /** {"data":[...]} of one page, newest first, by news_type_id and/or member_year; flag 1 = read. */
    private static JsonElement newsPage(ApiRequest r) {
        String type = r.str("news_type_id");
        String year = r.str("member_year");
        int page = Math.max(1, parseInt(r.str("page"), 1));
        JsonObject user = r.userOrNull();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : r.server().table("news")) {
            JsonObject n = e.getAsJsonObject();
            if ((type.isEmpty() || type.equals(StandInServer.str(n, "news_type_id")))
                    && (year.isEmpty() || year.equals(StandInServer.str(n, "member_year")))) {
                rows.add(n);
            }
        }
        rows.sort((a, b) -> StandInServer.str(b, "create_time").compareTo(StandInServer.str(a, "create_time")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * NEWS_PAGE_SIZE; i < Math.min(rows.size(), page * NEWS_PAGE_SIZE); i++) {
            JsonObject n = rows.get(i);
            JsonObject o = StandInServer.pick(n, "id", "news_id", "news_title", "news_source", "create_time",
                    "news_cover", "news_type_id");
            o.addProperty("news_type_id_name", typeName(r, StandInServer.str(n, "news_type_id")));
            boolean read = user != null && !readsOf(r, StandInServer.str(user, "u_id"), StandInServer.str(n, "news_id")).isEmpty();
            o.addProperty("flag", read ? 1 : 0);
            list.add(o);
        }
        if (list.size() == 0) {
            throw r.fail("未查到数据"); // the app takes this text as an empty page
        }
        JsonObject total = new JsonObject();
        total.add("data", list);
        return total;
    }

    private static JsonElement readNews(ApiRequest r) {
        JsonObject user = r.user();
        String newsId = r.need("news_id", "缺少资讯ID");
        if (r.server().findOne("news", "news_id", newsId) == null && r.server().findOne("year_news", "news_id", newsId) == null) {
            throw r.fail("资讯不存在");
        }
        String uid = StandInServer.str(user, "u_id");
        if (readsOf(r, uid, newsId).isEmpty()) {
            JsonObject read = new JsonObject();
            read.addProperty("u_id", uid);
            read.addProperty("news_id", newsId);
            read.addProperty("id", r.str("id"));
            read.addProperty("read_time", now());
            r.server().table("news_reads").add(read);
        }
        r.setMessage("学习记录已保存");
        return null;
    }

    static List<JsonObject> readsOf(ApiRequest r, String uid, String newsId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : r.server().findAll("news_reads", "u_id", uid)) {
            if (newsId.equals(StandInServer.str(o, "news_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String typeName(ApiRequest r, String typeId) {
        JsonObject t = r.server().findOne("news_types", "news_type_id", typeId);
        return t == null ? "" : StandInServer.str(t, "news_type_name");
    }

    // ---------------------------------------------------------------- AI chat

    /**
     * A question (and type 1-3, optional session_id) -> events: reasoning, the answer text in
     * several "chat" chunks, "maybe_want_know" questions, then "complete" with the session id and
     * the answer's message id (qid2). Question and answer are stored in the session.
     */
    private static List<String> chat(ApiRequest r) {
        JsonObject user = r.user();
        String uid = StandInServer.str(user, "u_id");
        String question = r.need("question", "请输入问题");
        String type = r.str("type").isEmpty() ? "1" : r.str("type");
        JsonObject session = r.server().findOne("ai_sessions", "id", r.str("session_id"));
        if (session == null || !uid.equals(StandInServer.str(session, "u_id"))) {
            session = new JsonObject();
            session.addProperty("id", r.server().nextId("ai_sessions", "id"));
            session.addProperty("u_id", uid);
            session.addProperty("type", type);
            session.addProperty("title", question);
            session.addProperty("addtime", now());
            session.addProperty("is_collect", 0);
            r.server().table("ai_sessions").add(session);
        }
        String sid = StandInServer.str(session, "id");
        String answer = answerFor(question, type);
        JsonArray maybe = new JsonArray();
        maybe.add(question + "需要注意什么？");
        maybe.add(question + "有哪些相关规定？");

        addMessage(r, sid, uid, 0, new com.google.gson.JsonPrimitive(question));
        JsonObject content = new JsonObject();
        content.addProperty("content", answer);
        content.add("maybe_want_know", maybe);
        JsonObject ai = addMessage(r, sid, uid, 1, content);

        List<String> events = new ArrayList<String>();
        events.add(event("reasoning", "content", "正在分析问题……"));
        for (int i = 0; i < answer.length(); i += CHUNK) {
            events.add(event("chat", "content", answer.substring(i, Math.min(answer.length(), i + CHUNK))));
        }
        JsonObject m = new JsonObject();
        m.addProperty("role", "maybe_want_know");
        m.add("content", maybe);
        events.add(m.toString());
        JsonObject done = new JsonObject();
        done.addProperty("event", "complete");
        done.addProperty("message", "流式会话完成");
        done.addProperty("session_id", sid);
        done.addProperty("qid2", StandInServer.str(ai, "id"));
        events.add(done.toString());
        return events;
    }

    /** The stand-in answer: built from the question and scene type only. */
    static String answerFor(String question, String type) {
        String scene = "2".equals(type) ? "搜资料" : "3".equals(type) ? "答疑" : "全场景";
        return "关于“" + question + "”（" + scene + "）：\n"
                + "1. **请以药品说明书和现行法规为准**；\n"
                + "2. 拿不准时请咨询执业药师。\n"
                + "（测试服务器的示例回答）";
    }

    private static String event(String role, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("role", role);
        o.addProperty(key, value);
        return o.toString();
    }

    private static JsonObject addMessage(ApiRequest r, String sid, String uid, int isAi, JsonElement content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", r.server().nextId("ai_messages", "id"));
        msg.addProperty("session_id", sid);
        msg.addProperty("u_id", uid);
        msg.addProperty("is_ai", isAi);
        msg.add("content", content);
        msg.addProperty("helpful", 0);
        msg.addProperty("reason", "");
        msg.addProperty("addtime", now());
        r.server().table("ai_messages").add(msg);
        return msg;
    }

    /** The user's sessions, newest first, page/limit, is_collect=1 for collected ones only. */
    private static JsonElement history(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        int page = Math.max(1, parseInt(r.str("page"), 1));
        int limit = Math.max(1, parseInt(r.str("limit"), 10));
        boolean collected = "1".equals(r.str("is_collect"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : r.server().findAll("ai_sessions", "u_id", uid)) {
            if (!collected || "1".equals(StandInServer.str(s, "is_collect"))) {
                rows.add(0, s);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            out.add(StandInServer.pick(rows.get(i), "id", "title", "addtime", "is_collect"));
        }
        return out;
    }

    private static JsonElement detail(ApiRequest r) {
        JsonObject session = ownSession(r);
        JsonArray out = new JsonArray();
        for (JsonObject m : r.server().findAll("ai_messages", "session_id", StandInServer.str(session, "id"))) {
            out.add(StandInServer.pick(m, "id", "is_ai", "helpful", "addtime", "content"));
        }
        return out;
    }

    /** helpful 1 = 有帮助, 2 = 没帮助 (with an optional reason), on the user's own AI answer. */
    private static JsonElement helpful(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        JsonObject msg = r.server().findOne("ai_messages", "id", r.need("id", "消息ID为空"));
        if (msg == null || !uid.equals(StandInServer.str(msg, "u_id")) || !"1".equals(StandInServer.str(msg, "is_ai"))) {
            throw r.fail("消息不存在");
        }
        String helpful = r.str("helpful");
        if (!"1".equals(helpful) && !"2".equals(helpful)) {
            throw r.fail("参数错误");
        }
        msg.addProperty("helpful", Integer.parseInt(helpful));
        msg.addProperty("reason", "2".equals(helpful) ? r.str("reason") : "");
        r.setMessage("感谢您的反馈");
        return null;
    }

    /** Toggles the session's collection mark. */
    private static JsonElement collect(ApiRequest r) {
        JsonObject session = ownSession(r);
        boolean now = !"1".equals(StandInServer.str(session, "is_collect"));
        session.addProperty("is_collect", now ? 1 : 0);
        r.setMessage(now ? "收藏成功" : "已取消收藏");
        return null;
    }

    private static JsonObject ownSession(ApiRequest r) {
        String uid = StandInServer.str(r.user(), "u_id");
        JsonObject s = r.server().findOne("ai_sessions", "id", r.need("session_id", "会话ID为空"));
        if (s == null || !uid.equals(StandInServer.str(s, "u_id"))) {
            throw r.fail("会话不存在");
        }
        return s;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
