/*
 * Stand-in for the app's backend (for tests and the start command), not the real server.
 * Courses area: course types and online courses, sign-ups per user and year, lessons and study
 * progress, exam papers scored against their answers (records and credits kept per user and
 * year), face-to-face places and classes, public courses with study time and year binding.
 * Seed: /standin/courses.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static standin.server.StandInServer.str;

public class CourseApi {

    /** Online courses of one year must add up to this many class hours. */
    static final int NEED_HOURS = 60;
    static final int PASS_SCORE = 60;
    /** Credit of a face-to-face class. */
    static final int FACE_CREDIT = 15;
    /** Length of a stand-in video unless its lesson gives "duration" (seconds), ms. */
    static final long VIDEO_MS = 10 * 60 * 1000L;

    static void install(StandInServer s) {
        s.on("/course/course/getCourseType", r -> r.server().section("course_types").deepCopy());
        s.on("/course/course/getWebCourse", CourseApi::webCourses);
        s.on("/course/course/signUpApp", CourseApi::signUpApp);
        s.on("/course/course/signUp", CourseApi::signUp);
        s.on("/course/Lesson/getUserLessonDetails", CourseApi::lessonDetails);
        s.on("/course/lesson/getTryLesson", CourseApi::tryLesson);
        s.on("/course/Lesson/editLessonRecord", CourseApi::editRecord);
        s.on("/exam/Exam/examDetails", r -> paper(r, r.str("cid")));
        s.on("/exam/Exam/setRecord", r -> score(r, false));
        s.on("/pubcourse/pub_exam/examDetails", r -> paper(r, r.str("course_id")));
        s.on("/pubcourse/pub_exam/setPaper", r -> score(r, true));
        s.on("/course/course/getFacePlace", CourseApi::facePlaces);
        s.on("/course/course/getFaceCourseApp", r -> faceCourses(r, r.str("place_id")));
        s.on("/course/course/getFaceCourse", r -> {
            JsonObject o = new JsonObject();
            o.add("face_course", faceCourses(r, r.str("place_id")));
            return o;
        });
        s.on("/course/course/getFaceCourseById", CourseApi::faceCourseById);
        s.on("/pubcourse/pub_course/page_list", CourseApi::pubPage);
        s.on("/pubcourse/pub_course/video_list", CourseApi::pubVideos);
        s.on("/pubcourse/pub_course/text_list", CourseApi::pubText);
        s.on("/pubcourse/pub_course/save_record", CourseApi::pubSave);
        s.on("/pubcourse/pub_course/bind_list", CourseApi::pubBound);
        s.on("/pubcourse/pub_credit/bind_pubcourse", CourseApi::pubBind);
        s.on("/course/Lesson/getUserLessonListApp", CourseApi::userLessons);
        s.on("/course/course/videoSwitch", r -> r.server().section("video_switch").deepCopy());
    }

    // ---------------------------------------------------------------- online courses, sign-up

    private static JsonElement webCourses(ApiRequest r) {
        JsonObject u = r.user();
        String year = year(r);
        JsonArray elective = new JsonArray();
        JsonArray signed = new JsonArray();
        for (JsonElement e : r.server().table("courses")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = StandInServer.pick(c, "course_id", "name", "thumb", "teacher", "class_hour", "credit", "course_type");
            row.addProperty("type", str(c, "course_type"));
            (signedUp(r.server(), u, year, str(c, "course_id")) ? signed : elective).add(row);
        }
        JsonObject web = new JsonObject();
        web.add("elective", elective);
        web.add("common", new JsonArray());
        web.add("signed", signed);
        JsonObject o = new JsonObject();
        o.add("web_course", web);
        return o;
    }

    /** CourseChooseActivity / FaceCourseChooseActivity: course_type 2 online (>= 60 hours), 1 a face-to-face class. */
    private static JsonElement signUpApp(ApiRequest r) {
        JsonObject u = r.user();
        String year = year(r);
        List<String> ids = ids(r.need("course_ids", "请选择课程"));
        if ("1".equals(r.str("course_type"))) {
            signFace(r, u, year, ids.get(0));
        } else {
            int hours = 0;
            for (String id : ids) {
                hours += StandInServer.intOf(course(r, id), "class_hour");
            }
            if (hours < NEED_HOURS) {
                throw r.fail("学时不足" + NEED_HOURS + "，请继续选课");
            }
            for (String id : ids) {
                addSignup(r.server(), u, year, id, "2");
            }
        }
        r.setMessage("报名成功");
        return null;
    }

    /** ChooseCourseActivity / FaceCourseDetailActivity: courseSign 1, repetition or move; course_type 1 or 2. */
    private static JsonElement signUp(ApiRequest r) {
        JsonObject u = r.user();
        String year = year(r);
        List<String> ids = ids(r.need("course_ids", "请选择课程"));
        if ("1".equals(r.str("course_type"))) {
            signFace(r, u, year, ids.get(0));
        } else {
            for (String id : ids) {
                course(r, id);
                addSignup(r.server(), u, year, id, "2");
            }
        }
        r.setMessage("报名成功");
        return null;
    }

    private static void signFace(ApiRequest r, JsonObject u, String year, String courseId) {
        StandInServer s = r.server();
        JsonObject fc = s.findOne("face_courses", "course_id", courseId);
        if (fc == null) {
            throw r.fail("面授班不存在");
        }
        for (JsonElement e : s.table("course_signups")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "u_id").equals(str(u, "u_id")) && year.equals(str(o, "member_year")) && "1".equals(str(o, "course_type"))) {
                throw r.fail("本学年已报名面授班");
            }
        }
        if (enrolled(s, courseId) >= StandInServer.intOf(fc, "limit_number")) {
            throw r.fail("该班次报名人数已满");
        }
        addSignup(s, u, year, courseId, "1");
        s.table("user_courses").add(faceYear(s, u, year, fc));
    }

    /**
     * The year's face-to-face course as StartApi's getUserCourseApp answers it (start.json's
     * user_courses rows): check-in at the class's start and at its end (two hours each), the exam
     * in the 30 days after it.
     */
    private static JsonObject faceYear(StandInServer s, JsonObject u, String year, JsonObject fc) {
        JsonObject place = s.findOne("face_places", "place_id", str(fc, "place_id"));
        long start = StandInServer.longOf(fc, "start_time"), end = StandInServer.longOf(fc, "end_time");
        long now = System.currentTimeMillis() / 1000;
        JsonObject info = StandInServer.pick(fc, "course_id", "place_id", "start_time", "end_time");
        info.addProperty("course_name", str(fc, "name"));
        info.addProperty("closing_time", str(fc, "closing"));
        info.addProperty("exam_start", String.valueOf(end));
        info.addProperty("exam_end", String.valueOf(end + 30 * 86400));
        info.addProperty("coordinate", str(place, "coordinate"));
        info.addProperty("place_name", str(place, "name"));
        info.addProperty("place_route", str(place, "route"));
        info.add("punch1", window(start, start + 7200));
        info.addProperty("punch1_is_checkin", "0");
        info.add("punch2", window(end - 7200, end));
        info.addProperty("punch2_is_checkin", "0");
        info.addProperty("schedule", now < start ? "未开课" : now <= end ? "已开课" : "已结课");
        info.addProperty("score", String.valueOf(FACE_CREDIT));
        info.addProperty("test", "0");
        info.addProperty("is_deleted", "0");
        JsonObject o = new JsonObject();
        o.addProperty("u_id", str(u, "u_id"));
        o.addProperty("member_year", year);
        o.addProperty("course_type", "1");
        o.addProperty("is_change", 0);
        o.addProperty("is_clock", 1);
        o.add("course_info", info);
        return o;
    }

    private static JsonArray window(long from, long to) {
        JsonArray a = new JsonArray();
        a.add(String.valueOf(from));
        a.add(String.valueOf(to));
        return a;
    }

    private static void addSignup(StandInServer s, JsonObject u, String year, String courseId, String type) {
        if (signedUp(s, u, year, courseId)) {
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("u_id", str(u, "u_id"));
        o.addProperty("member_year", year);
        o.addProperty("course_id", courseId);
        o.addProperty("course_type", type);
        o.addProperty("time", System.currentTimeMillis() / 1000);
        s.table("course_signups").add(o);
    }

    static boolean signedUp(StandInServer s, JsonObject u, String year, String courseId) {
        for (JsonElement e : s.table("course_signups")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "u_id").equals(str(u, "u_id")) && str(o, "course_id").equals(courseId)
                    && (year == null || year.equals(str(o, "member_year")))) {
                return true;
            }
        }
        return false;
    }

    private static int enrolled(StandInServer s, String courseId) {
        return s.findAll("course_signups", "course_id", courseId).size();
    }

    // ---------------------------------------------------------------- lessons and progress

    private static JsonElement lessonDetails(ApiRequest r) {
        JsonObject u = r.user();
        String courseId = r.need("course_id", "课程不存在");
        JsonObject c = course(r, courseId);
        if (!signedUp(r.server(), u, null, courseId)) {
            throw r.fail("您尚未报名该课程");
        }
        List<JsonObject> lessons = r.server().findAll("lessons", "course_id", courseId);
        JsonObject lesson = lessonOf(lessons, r.str("lesson_id"));
        JsonObject o = new JsonObject();
        o.add("lesson", lesson == null ? null : clesson(r, u, lesson));
        o.add("lesson_list", lessonList(r, u, c, lessons));
        return o;
    }

    private static JsonElement tryLesson(ApiRequest r) {
        String courseId = r.need("course_id", "课程不存在");
        JsonObject c = course(r, courseId);
        List<JsonObject> lessons = r.server().findAll("lessons", "course_id", courseId);
        JsonObject o = new JsonObject();
        o.add("course", lessonList(r, null, c, lessons));
        o.add("lesson", lessons.isEmpty() ? null : clesson(r, null, lessons.get(0)));
        return o;
    }

    /** Saves where the user is in a lesson (schedule and total_duration in ms; status 2 = done, kept). */
    private static JsonElement editRecord(ApiRequest r) {
        JsonObject u = r.user();
        String lessonId = r.need("lesson_id", "课时不存在");
        JsonObject rec = record(r.server(), u, lessonId);
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("record_id", r.server().nextId("lesson_records", "record_id"));
            rec.addProperty("u_id", str(u, "u_id"));
            rec.addProperty("lesson_id", lessonId);
            rec.addProperty("status", 0);
            r.server().table("lesson_records").add(rec);
        }
        rec.addProperty("course_id", r.str("course_id"));
        rec.addProperty("schedule", r.str("schedule"));
        rec.addProperty("total_duration", r.str("total_duration"));
        rec.addProperty("time", System.currentTimeMillis() / 1000);
        rec.addProperty("status", Math.max(StandInServer.intOf(rec, "status"), StandInServer.intOf(r.params(), "status")));
        JsonObject o = new JsonObject();
        o.addProperty("record_id", str(rec, "record_id"));
        return o;
    }

    static JsonObject record(StandInServer s, JsonObject u, String lessonId) {
        for (JsonElement e : s.table("lesson_records")) {
            JsonObject o = e.getAsJsonObject();
            if (u != null && str(o, "u_id").equals(str(u, "u_id")) && str(o, "lesson_id").equals(lessonId)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject lessonOf(List<JsonObject> lessons, String lessonId) {
        for (JsonObject l : lessons) {
            if (str(l, "lesson_id").equals(lessonId)) {
                return l;
            }
        }
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    /** A lesson as the app's CLessonBean reads it, with the user's record and the video to play. */
    static JsonObject clesson(ApiRequest r, JsonObject u, JsonObject lesson) {
        JsonObject rec = record(r.server(), u, str(lesson, "lesson_id"));
        JsonObject o = new JsonObject();
        o.addProperty("lesson_id", str(lesson, "lesson_id"));
        o.addProperty("course_id", str(lesson, "course_id"));
        o.addProperty("record_id", rec == null ? "" : str(rec, "record_id"));
        o.addProperty("schedule", rec == null ? "" : str(rec, "schedule"));
        o.addProperty("time", rec == null ? "" : str(rec, "time"));
        o.addProperty("total_duration", rec == null ? String.valueOf(videoMs(lesson)) : str(rec, "total_duration"));
        o.addProperty("status", rec == null ? 0 : StandInServer.intOf(rec, "status"));
        JsonObject play = new JsonObject();
        play.addProperty("PlayURL", videoUrl(lesson));
        play.addProperty("Format", "mp4");
        play.addProperty("Duration", String.valueOf(videoMs(lesson) / 1000));
        play.addProperty("Definition", "SD");
        JsonArray plays = new JsonArray();
        plays.add(play);
        JsonObject list = new JsonObject();
        list.add("PlayInfo", plays);
        JsonObject info = new JsonObject();
        info.add("PlayInfoList", list);
        o.add("playinfo", info);
        return o;
    }

    /** The video address; the player stand-in plays it for the duration it names. */
    static String videoUrl(JsonObject lesson) {
        return StandInServer.baseUrl() + "/video/" + str(lesson, "lesson_id") + ".mp4?duration=" + videoMs(lesson) / 1000;
    }

    static long videoMs(JsonObject lesson) {
        long d = StandInServer.longOf(lesson, "duration");
        return d > 0 ? d * 1000 : VIDEO_MS;
    }

    private static JsonObject lessonList(ApiRequest r, JsonObject u, JsonObject c, List<JsonObject> lessons) {
        JsonObject info = StandInServer.pick(c, "name", "thumb", "introduce");
        JsonArray list = new JsonArray();
        for (JsonObject l : lessons) {
            JsonObject rec = record(r.server(), u, str(l, "lesson_id"));
            JsonObject row = StandInServer.pick(l, "lesson_id", "course_id", "name");
            row.addProperty("video_address", videoUrl(l));
            row.addProperty("data_address", "");
            row.addProperty("status", rec == null ? -1 : StandInServer.intOf(rec, "status"));
            row.addProperty("progress", rec == null ? -1 : progress(rec));
            list.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("course_info", info);
        o.add("lesson_list", list);
        return o;
    }

    static int progress(JsonObject rec) {
        long total = StandInServer.longOf(rec, "total_duration");
        return total <= 0 ? 0 : (int) Math.min(100, StandInServer.longOf(rec, "schedule") * 100 / total);
    }

    // ---------------------------------------------------------------- exams

    /** The paper of a course as the app's ExamBean reads it (answers left out). */
    private static JsonElement paper(ApiRequest r, String courseId) {
        r.user();
        JsonObject p = r.server().findOne("papers", "course_id", courseId);
        if (p == null) {
            r.setMessage("NO_QUESTION");
            return null;
        }
        JsonObject c = anyCourse(r.server(), courseId);
        JsonObject course = new JsonObject();
        course.addProperty("course_id", courseId);
        course.addProperty("name", str(c, "name"));
        course.addProperty("credit", str(c, "credit").isEmpty() ? str(c, "class_hour") : str(c, "credit"));
        course.addProperty("duration", str(p, "duration"));
        JsonArray courses = new JsonArray();
        courses.add(course);
        JsonArray qs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("questions")) {
            qs.add(StandInServer.pick(e.getAsJsonObject(), "qid", "title", "options", "type"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pid", str(p, "pid"));
        o.addProperty("exam_time", 0);
        o.add("course", courses);
        o.add("question", qs);
        return o;
    }

    /** Scores question_details ({qid: [option indexes]}) against the paper; unanswered is wrong. */
    private static JsonElement score(ApiRequest r, boolean pub) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        JsonObject p = s.findOne("papers", "pid", r.str("pid"));
        if (p == null) {
            throw r.fail("试卷不存在");
        }
        String courseId = str(p, "course_id");
        String year = pub ? "" : year(r);
        JsonObject answers = r.str("question_details").isEmpty() ? new JsonObject()
                : JsonParser.parseString(r.str("question_details")).getAsJsonObject();
        JsonObject marks = new JsonObject();
        int right = 0;
        JsonArray qs = p.getAsJsonArray("questions");
        for (JsonElement e : qs) {
            JsonObject q = e.getAsJsonObject();
            StringBuilder chosen = new StringBuilder();
            JsonElement a = answers.get(str(q, "qid"));
            if (a != null && a.isJsonArray()) {
                TreeSet<Integer> set = new TreeSet<Integer>();
                for (JsonElement i : a.getAsJsonArray()) {
                    set.add(i.getAsInt());
                }
                for (int i : set) {
                    chosen.append((char) ('A' + i));
                }
            }
            boolean ok = chosen.length() > 0 && chosen.toString().equals(str(q, "answer"));
            marks.addProperty(str(q, "qid"), ok ? 1 : 0);
            right += ok ? 1 : 0;
        }
        float score = qs.size() == 0 ? 0 : Math.round(right * 1000f / qs.size()) / 10f;
        boolean pass = score >= PASS_SCORE;
        JsonObject c = anyCourse(s, courseId);
        float credit = pass ? Float.parseFloat(str(c, "credit").isEmpty() ? str(c, "class_hour") : str(c, "credit")) : 0;

        int count = 1;
        int fails = pass ? 0 : 1;
        for (JsonElement e : s.table("exam_records")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "u_id").equals(str(u, "u_id")) && str(o, "course_id").equals(courseId) && year.equals(str(o, "member_year"))) {
                count++;
                fails += "1".equals(str(o, "is_pass")) ? 0 : 1;
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("u_id", str(u, "u_id"));
        rec.addProperty("course_id", courseId);
        rec.addProperty("member_year", year);
        rec.addProperty("pub", pub ? 1 : 0);
        rec.addProperty("score", score);
        rec.addProperty("is_pass", pass ? "1" : "0");
        rec.addProperty("credit", credit);
        rec.addProperty("name", str(c, "name"));
        rec.addProperty("end_time", System.currentTimeMillis() / 1000);
        s.table("exam_records").add(rec);

        JsonObject o = new JsonObject();
        o.addProperty("name", str(c, "name"));
        o.addProperty("is_pass", pass ? "已通过" : "未通过");
        o.addProperty("score", score);
        o.addProperty("credit", credit);
        o.addProperty("exam_count", count);
        o.addProperty("duration", StandInServer.intOf(p, "duration"));
        o.addProperty("tips", pass ? "本次考试通过，继续加油" : fails >= 3 ? "您已3次未能通过本次考试\n请在重新学习后，继续参加考试！"
                : "很遗憾，您未能通过本次考试，\n请在复习后，继续参加考试!");
        o.add("question_answer", marks);
        return o;
    }

    // ---------------------------------------------------------------- face-to-face

    private static JsonElement facePlaces(ApiRequest r) {
        r.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : r.server().table("face_places")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("course_id", str(p, "place_id"));
            p.addProperty("credit", FACE_CREDIT);
            p.addProperty("teacher", str(p, "linkman"));
            p.addProperty("class_hour", 0);
            p.addProperty("is_deleted", "0");
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("face_place", list);
        return o;
    }

    /** The classes of a place, with how many have signed up. */
    private static JsonArray faceCourses(ApiRequest r, String placeId) {
        r.user();
        StandInServer s = r.server();
        JsonObject place = s.findOne("face_places", "place_id", placeId);
        JsonArray list = new JsonArray();
        for (JsonObject fc : s.findAll("face_courses", "place_id", placeId)) {
            JsonObject o = StandInServer.pick(fc, "course_id", "place_id", "name", "start_time", "end_time", "closing", "limit_number");
            o.addProperty("has_number", String.valueOf(enrolled(s, str(fc, "course_id"))));
            o.addProperty("position", str(place, "position"));
            o.addProperty("route", str(place, "route"));
            o.addProperty("coordinate", str(place, "coordinate"));
            list.add(o);
        }
        return list;
    }

    private static JsonElement faceCourseById(ApiRequest r) {
        r.user();
        StandInServer s = r.server();
        JsonObject fc = s.findOne("face_courses", "course_id", r.str("course_id"));
        if (fc == null) {
            throw r.fail("面授班不存在");
        }
        JsonObject place = s.findOne("face_places", "place_id", str(fc, "place_id"));
        JsonObject info = StandInServer.pick(fc, "course_id", "name", "start_time", "end_time", "closing", "limit_number");
        info.addProperty("course_name", str(fc, "name"));
        info.addProperty("place_name", str(place, "name"));
        info.addProperty("place_id", str(place, "place_id"));
        info.addProperty("place_position", str(place, "position"));
        info.addProperty("place_route", str(place, "route"));
        info.addProperty("position", str(place, "position"));
        info.addProperty("route", str(place, "route"));
        info.addProperty("coordinate", str(place, "coordinate"));
        info.addProperty("contact_number", str(place, "contact_number"));
        info.addProperty("has_number", String.valueOf(enrolled(s, str(fc, "course_id"))));
        info.add("lesson_list", fc.get("lessons").deepCopy());
        JsonObject o = new JsonObject();
        o.add("course_info", info);
        o.add("lesson_list", fc.get("lessons").deepCopy());
        return o;
    }

    // ---------------------------------------------------------------- public courses

    /** The user's study of a public course (progress 0-100, year it is bound to), or null. */
    static JsonObject pubRecord(StandInServer s, JsonObject u, String courseId) {
        for (JsonElement e : s.table("pub_records")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "u_id").equals(str(u, "u_id")) && str(o, "course_id").equals(courseId)) {
                return o;
            }
        }
        return null;
    }

    static boolean pubPassed(StandInServer s, JsonObject u, String courseId) {
        for (JsonElement e : s.table("exam_records")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "u_id").equals(str(u, "u_id")) && str(o, "course_id").equals(courseId) && "1".equals(str(o, "is_pass"))) {
                return true;
            }
        }
        return false;
    }

    /** A public course as the app's PublicCourseBean reads it, with the user's progress. */
    static JsonObject pubView(StandInServer s, JsonObject u, JsonObject c) {
        JsonObject rec = pubRecord(s, u, str(c, "course_id"));
        JsonObject o = StandInServer.pick(c, "course_id", "lesson_id", "name", "type", "class_hour", "course_length", "word_length", "oss_thumb");
        o.addProperty("length", str(c, "course_length"));
        o.addProperty("progress", rec == null ? 0 : StandInServer.intOf(rec, "progress"));
        o.addProperty("test", pubPassed(s, u, str(c, "course_id")) ? "1" : "0");
        o.addProperty("is_bind", rec != null && !str(rec, "year").isEmpty() ? 1 : 0);
        return o;
    }

    /** The lessons of a public video course as NetCoursePlayBean rows (schedule in seconds). */
    private static JsonElement pubVideos(ApiRequest r) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        JsonObject c = s.findOne("pub_courses", "course_id", r.need("course_id", "课程不存在"));
        if (c == null) {
            throw r.fail("课程不存在");
        }
        JsonObject rec = pubRecord(s, u, str(c, "course_id"));
        JsonArray list = new JsonArray();
        for (JsonObject l : s.findAll("lessons", "course_id", str(c, "course_id"))) {
            JsonObject o = StandInServer.pick(l, "course_id", "lesson_id", "name");
            o.addProperty("PlayURL", videoUrl(l));
            o.addProperty("record_id", rec == null ? "" : str(rec, "record_id"));
            o.addProperty("status", rec == null ? 0 : StandInServer.intOf(rec, "status"));
            o.addProperty("progress", rec == null ? 0 : StandInServer.intOf(rec, "progress"));
            o.addProperty("schedule", rec == null ? "0" : str(rec, "schedule"));
            o.addProperty("total_duration", String.valueOf(videoMs(l) / 1000));
            list.add(o);
        }
        return list;
    }

    /** A public text course: its content and the user's record. */
    private static JsonElement pubText(ApiRequest r) {
        JsonObject u = r.user();
        JsonObject c = r.server().findOne("pub_courses", "course_id", r.need("course_id", "课程不存在"));
        if (c == null) {
            throw r.fail("课程不存在");
        }
        JsonObject rec = pubRecord(r.server(), u, str(c, "course_id"));
        JsonObject o = new JsonObject();
        o.addProperty("content", str(c, "content"));
        o.addProperty("lesson_id", str(c, "lesson_id"));
        o.addProperty("record_id", rec == null ? "" : str(rec, "record_id"));
        o.addProperty("status", rec == null ? 0 : StandInServer.intOf(rec, "status"));
        return o;
    }

    /** Study time of a public course (schedule/total_duration in seconds; status 2 = finished). */
    private static JsonElement pubSave(ApiRequest r) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        String courseId = r.need("course_id", "课程不存在");
        if (s.findOne("pub_courses", "course_id", courseId) == null) {
            throw r.fail("课程不存在");
        }
        JsonObject rec = pubRecord(s, u, courseId);
        if (rec == null) {
            rec = new JsonObject();
            rec.addProperty("record_id", s.nextId("pub_records", "record_id"));
            rec.addProperty("u_id", str(u, "u_id"));
            rec.addProperty("course_id", courseId);
            rec.addProperty("status", 0);
            rec.addProperty("progress", 0);
            rec.addProperty("year", "");
            s.table("pub_records").add(rec);
        }
        long schedule = StandInServer.longOf(r.params(), "schedule");
        long total = StandInServer.longOf(r.params(), "total_duration");
        int status = Math.max(StandInServer.intOf(rec, "status"), StandInServer.intOf(r.params(), "status"));
        int progress = status == 2 ? 100 : total <= 0 ? 0 : (int) Math.min(100, schedule * 100 / total);
        rec.addProperty("lesson_id", r.str("lesson_id"));
        rec.addProperty("schedule", String.valueOf(schedule));
        rec.addProperty("total_duration", String.valueOf(total));
        rec.addProperty("status", status);
        rec.addProperty("progress", Math.max(progress, StandInServer.intOf(rec, "progress")));
        JsonObject o = new JsonObject();
        o.addProperty("record_id", str(rec, "record_id"));
        return o;
    }

    /** Public courses bound to a year. */
    private static JsonElement pubBound(ApiRequest r) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        String year = r.str("year");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.table("pub_courses")) {
            JsonObject rec = pubRecord(s, u, str(e.getAsJsonObject(), "course_id"));
            if (rec != null && !year.isEmpty() && year.equals(str(rec, "year"))) {
                list.add(pubView(s, u, e.getAsJsonObject()));
            }
        }
        return list;
    }

    /** Binds every passed, unbound public course to the year; its hours become that year's credit. */
    private static JsonElement pubBind(ApiRequest r) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        String year = r.need("year", "请选择学年");
        int n = 0;
        for (JsonElement e : s.table("pub_courses")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject rec = pubRecord(s, u, str(c, "course_id"));
            if (rec != null && str(rec, "year").isEmpty() && pubPassed(s, u, str(c, "course_id"))) {
                rec.addProperty("year", year);
                JsonObject credit = new JsonObject();
                credit.addProperty("u_id", str(u, "u_id"));
                credit.addProperty("member_year", year);
                credit.addProperty("course_id", str(c, "course_id"));
                credit.addProperty("name", str(c, "name"));
                credit.addProperty("credit", str(c, "class_hour"));
                credit.addProperty("type", "public");
                credit.addProperty("end_time", System.currentTimeMillis() / 1000);
                s.table("credits").add(credit);
                n++;
            }
        }
        if (n == 0) {
            throw r.fail("暂无可绑定的公需课");
        }
        r.setMessage("绑定成功");
        return null;
    }

    /** The lessons of a signed-up online course as NetCoursePlayBean rows. */
    private static JsonElement userLessons(ApiRequest r) {
        JsonObject u = r.user();
        String courseId = r.need("course_id", "课程不存在");
        if (!signedUp(r.server(), u, null, courseId)) {
            throw r.fail("您尚未报名该课程");
        }
        JsonArray list = new JsonArray();
        for (JsonObject l : r.server().findAll("lessons", "course_id", courseId)) {
            JsonObject rec = record(r.server(), u, str(l, "lesson_id"));
            JsonObject o = StandInServer.pick(l, "course_id", "lesson_id", "name");
            o.addProperty("PlayURL", videoUrl(l));
            o.addProperty("record_id", rec == null ? "" : str(rec, "record_id"));
            o.addProperty("status", rec == null ? 0 : StandInServer.intOf(rec, "status"));
            o.addProperty("progress", rec == null ? 0 : progress(rec));
            o.addProperty("schedule", rec == null ? "0" : str(rec, "schedule"));
            o.addProperty("total_duration", rec == null ? String.valueOf(videoMs(l) / 1000) : str(rec, "total_duration"));
            list.add(o);
        }
        return list;
    }

    /** page/pageSize of all public courses with the user's totals (hours of passed courses). */
    private static JsonElement pubPage(ApiRequest r) {
        JsonObject u = r.user();
        StandInServer s = r.server();
        int page = Math.max(1, StandInServer.intOf(r.params(), "page"));
        int size = Math.max(1, StandInServer.intOf(r.params(), "pageSize"));
        JsonArray all = s.table("pub_courses");
        JsonArray list = new JsonArray();
        int hours = 0, bound = 0, untested = 0, unbound = 0, boundHours = 0;
        for (int i = 0; i < all.size(); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject v = pubView(s, u, c);
            if (i >= (page - 1) * size && i < page * size) {
                list.add(v);
            }
            if ("1".equals(str(v, "test"))) {
                hours += StandInServer.intOf(c, "class_hour");
                if (StandInServer.intOf(v, "is_bind") == 1) {
                    bound++;
                    boundHours += StandInServer.intOf(c, "class_hour");
                } else {
                    unbound++;
                }
            } else if (StandInServer.intOf(v, "progress") == 100) {
                untested++;
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("page", page);
        o.addProperty("test_class_hour", String.valueOf(hours - boundHours));
        o.addProperty("bind_cnt", String.valueOf(bound));
        o.addProperty("untest_cnt", String.valueOf(untested));
        o.addProperty("unbind_cnt", String.valueOf(unbound));
        o.addProperty("all_bind", boundHours >= 30 && unbound == 0 ? 1 : 0);
        // the years the hours may be bound to: this one and the last
        int now = Calendar.getInstance().get(Calendar.YEAR);
        JsonArray ys = new JsonArray();
        ys.add(String.valueOf(now));
        ys.add(String.valueOf(now - 1));
        o.add("test_bind_year", ys);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    static String year(ApiRequest r) {
        String y = r.str("member_year");
        return y.isEmpty() ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) : y;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        for (String p : csv.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private static JsonObject course(ApiRequest r, String id) {
        JsonObject c = r.server().findOne("courses", "course_id", id);
        if (c == null) {
            throw r.fail("课程不存在");
        }
        return c;
    }

    /** An online or a public course. */
    static JsonObject anyCourse(StandInServer s, String id) {
        JsonObject c = s.findOne("courses", "course_id", id);
        return c != null ? c : s.findOne("pub_courses", "course_id", id);
    }
}
