/*
 * Holds the app's request endpoints as string constants. Most are APP_BASE_URL followed by a route
 * path, and a few are full addresses on fixed hosts. Because the base comes from a system
 * property, these values are not compile-time constants and are computed once, when the class is
 * initialized. Changing the property after that does not change them.
 */
package com.torbetro.henanyaoxie.utils;

public class HttpUrlUtil {
    /**
     * Uses the "hnyx.api" system property, or the built-in default when it is unset. It must stay
     * above every constant that uses it, because static fields initialize in textual order. Fields
     * that read it as HttpUrlUtil.APP_BASE_URL would still compile if this line moved below them,
     * but would see null and build URLs starting with "null". The base has no trailing slash, and
     * every route adds its own leading "/".
     */
    public static final String APP_BASE_URL = System.getProperty("hnyx.api", "http://api.app.example");
    /**
     * Built the same way from the "hnyx.www" property; no constant in this class concatenates it.
     */
    public static final String APP_DOWNPFD_URL = System.getProperty("hnyx.www", "http://www.app.example");
    /**
     * This constant and URL_REGISTER_SEND_MESSAGE hold the same route but are separate fields, so
     * editing one leaves the other unchanged.
     */
    public static final String URL_REGISTER_SENDCODE = APP_BASE_URL + "/User/Login/sendCode";
    public static final String URL_REGISTER_SEND_MESSAGE = APP_BASE_URL + "/User/Login/sendCode";
    /**
     * Same as the register pair: these two forgot-password send-code constants are equal but
     * independent strings.
     */
    public static final String URL_FORGET_PASSWORD_SENDCODE = APP_BASE_URL + "/User/Login/updatePasswordSendCode";
    public static final String URL_FORGET_PWD_SEND_MESSAGE = APP_BASE_URL + "/User/Login/updatePasswordSendCode";
    public static final String URL_REGISTER = APP_BASE_URL + "/User/Login/userRegister";
    /**
     * The three login constants target different routes: password login, plain userLogin and
     * verification-code login.
     */
    public static final String URL_PWD_LOGIN = APP_BASE_URL + "/User/Login/loginByPhoneAndPassword";
    /**
     * With the property unset, this is the default base followed by /User/Login/userLogin; setting
     * the property changes only the prefix.
     */
    public static final String URL_LOGIN = APP_BASE_URL + "/User/Login/userLogin";
    public static final String URL_VCODE_LOGIN = APP_BASE_URL + "/User/Login/loginByPhoneAndVcode";
    public static final String URL_FORGET_PWD = APP_BASE_URL + "/User/Login/forgetPassword";
    /**
     * The same route without the "App" suffix as URL_GET_COURSE_MEMBER_YEAR.
     */
    public static final String URL_GET_USER_WEBCOURSE = APP_BASE_URL
            + "/course/course/getUserCourse";
    public static final String URL_GET_HISTORY_PASSINFO = APP_BASE_URL
            + "/course/course/getHistoryPassInfo";
    /**
     * Equal to URL_GET_WEB_COURSE further down.
     */
    public static final String URL_GET_WEBCOURSE = APP_BASE_URL + "/course/course/getWebCourse";
    /**
     * Differs from URL_SIGN_UP only by the "App" suffix on the action, so the two reach different
     * routes.
     */
    public static final String URL_COURSE_SIGNUP = APP_BASE_URL + "/course/course/signUpApp";
    public static final String URL_SIGN_UP = APP_BASE_URL + "/course/course/signUp";
    /**
     * Equal to URL_GET_TYPEINFO.
     */
    public static final String URL_TYPEINFO = APP_BASE_URL + "/User/Login/typeInfo";
    public static final String URL_CHANGE_PWD = APP_BASE_URL + "/User/Login/savePwd";
    public static final String URL_GET_HOMEPAGE = APP_BASE_URL + "/news/news/news_app";
    public static final String URL_GET_NEWSBYID = APP_BASE_URL + "/news/news/news";
    public static final String URL_GET_NEW_TABTITLES = APP_BASE_URL + "/news/news/news_type_app";
    /**
     * A fixed full address, not built on APP_BASE_URL, so the system property does not affect it.
     */
    public static final String URL_USER_READ = "http://api.portal.example/read/index.html";
    /**
     * Its second segment is capitalised "Course", unlike most course routes; each path is sent
     * exactly as written here.
     */
    public static final String URL_GET_USER_COURSE_COMMON = APP_BASE_URL
            + "/course/Course/getUserCourseCommon";
    public static final String URL_GET_MEMBER_YEAR = APP_BASE_URL + "/user/Login/getMemberYear";
    public static final String URL_GET_COURSE_MEMBER_YEAR = APP_BASE_URL + "/course/course/getUserCourseApp";
    public static final String URL_GET_PUB_COURSE_VIDEO_LIST = APP_BASE_URL + "/pubcourse/pub_course/video_list";
    /**
     * This constant and URL_EXAM_DETAIL hold the same route.
     */
    public static final String URL_GET_EXAM_DETAIL = APP_BASE_URL + "/exam/Exam/examDetails";
    public static final String URL_EXAM_DETAIL = APP_BASE_URL + "/exam/Exam/examDetails";
    /**
     * Has the same action name as the exam-detail routes above but sits under pubcourse/pub_exam,
     * so it is a different endpoint.
     */
    public static final String URL_GET_PUB_EXAM = APP_BASE_URL + "/pubcourse/pub_exam/examDetails";
    public static final String URL_GET_PUB_SET_PAGER = APP_BASE_URL + "/pubcourse/pub_exam/setPaper";
    /**
     * The "App"-suffixed version of the route in URL_GET_USER_LESSON_LIST.
     */
    public static final String URL_GET_USER_LESSON = APP_BASE_URL + "/course/Lesson/getUserLessonListApp";
    public static final String URL_GET_USER_LEESON_DETAILS = APP_BASE_URL + "/course/Lesson/getUserLessonDetails";
    public static final String URL_SAVE_RESUME_BASE = APP_BASE_URL + "/resume/index/saveUserResumeBase";
    public static final String URL_SAVE_RESUME_DETAIL = APP_BASE_URL + "/resume/index/saveUserResumeDetail";
    public static final String URL_UPLOAD_RESUME_AVATAR = APP_BASE_URL + "/resume/index/uploadUserResumeAvatar";
    /**
     * Equal to UTL_EDIT_LESSON_RECORD on the next line; the URL_ and UTL_ prefixes name the same
     * route.
     */
    public static final String URL_EDIT_LESSON_RECORD = APP_BASE_URL + "/course/Lesson/editLessonRecord";
    public static final String UTL_EDIT_LESSON_RECORD = APP_BASE_URL + "/course/Lesson/editLessonRecord";
    public static final String UTL_PUBCOURSE_SAVE_RECORD = APP_BASE_URL + "/pubcourse/pub_course/save_record";
    /**
     * Repeats URL_TYPEINFO's route.
     */
    public static final String URL_GET_TYPEINFO = APP_BASE_URL + "/User/Login/typeInfo";
    /**
     * This constant and URL_GET_MEMBERINFO hold the same route.
     */
    public static final String URL_PERSONAL_INFO = APP_BASE_URL + "/User/Login/memberInfo";
    public static final String URL_GET_MEMBERINFO = APP_BASE_URL + "/User/Login/memberInfo";
    public static final String URL_UPLOAD_IMAGE = APP_BASE_URL + "/User/User/upLoadImage";
    public static final String URL_GET_USER_RESUME_INFO = APP_BASE_URL + "/resume/index/getUserResumeInfo";
    public static final String URL_GET_RECRUIT_LIST = APP_BASE_URL + "/resume/index/getRecruitList";
    public static final String URL_GET_RECRUIT_INFO = APP_BASE_URL + "/resume/index/getRecruitInfo";
    public static final String URL_RECRUDIT_DELIVERY = APP_BASE_URL + "/resume/index/recruditDelivery";
    public static final String URL_GET_COMPANY_JOB_LIST = APP_BASE_URL + "/resume/index/getCompanyJobList";
    public static final String URL_GET_COMPANY_JOB_INFO = APP_BASE_URL + "/resume/index/getCompanyJobInfo";
    public static final String URL_SIGNUP_COMPANY_JOB = APP_BASE_URL + "/resume/index/signUpCompanyJob";
    public static final String URL_SEARCH_CREDIT = APP_BASE_URL + "/User/User/search_credit";
    public static final String URL_COURSE_SELECT_CREDIT = APP_BASE_URL + "/pubcourse/pub_course/selectCredit";
    /**
     * Equal to URL_GET_FACEPLACE.
     */
    public static final String URL_GET_FACE_PLACE = APP_BASE_URL + "/course/course/getFacePlace";
    public static final String URL_EDIT_CKECKIN = APP_BASE_URL + "/course/checkin/editCheckin";
    public static final String URL_EXPRESS_INFO = APP_BASE_URL + "/User/User/kuaidiInfo";
    public static final String URL_GET_COURSE_TYPE = APP_BASE_URL + "/course/course/getCourseType";
    public static final String URL_GET_FACECOURSE = APP_BASE_URL + "/course/course/getFaceCourse";
    /**
     * Equal to URL_GET_FACECOURSE_DETAIL.
     */
    public static final String URL_GET_FACECOURSE_BYID = APP_BASE_URL + "/course/course/getFaceCourseById";
    public static final String URL_CHECK_UPDATE = APP_BASE_URL + "/course/Api/checkUpdate";
    public static final String URL_GET_AWARD_SCORE = APP_BASE_URL + "/course/course/getAwardScore";
    public static final String URL_GET_USER_LESSON_LIST = APP_BASE_URL + "/course/Lesson/getUserLessonList";
    public static final String URL_GET_TRY_LESSON = APP_BASE_URL + "/course/lesson/getTryLesson";
    public static final String VIDEO_SWITCH = APP_BASE_URL + "/course/course/videoSwitch";
    public static final String URL_REJIGGER_COURSETYPE = APP_BASE_URL + "/course/course/rejiggerCourseType";
    /**
     * The "App"-suffixed form of the route in URL_GET_FACECOURSE.
     */
    public static final String URL_GET_FACE_COURSE = APP_BASE_URL + "/course/course/getFaceCourseApp";
    public static final String URL_GET_USER_CHECKIN = APP_BASE_URL + "/course/Checkin/getUserCheckin";
    public static final String URL_CHECKE_VCODE_REGISTER = APP_BASE_URL + "/User/Login/checkVCodeRegister";
    public static final String URL_APPLY_MEMBER = APP_BASE_URL + "/User/Login/applyMember";
    public static final String URL_GET_FACECOURSE_DETAIL = APP_BASE_URL + "/course/course/getFaceCourseById";
    /**
     * The Order routes are written with a capital "Order" first segment.
     */
    public static final String URL_PAY_TYPE = APP_BASE_URL + "/Order/info/getConfig";
    public static final String URL_ORDER_LIST = APP_BASE_URL + "/Order/Order/orderList";
    public static final String URL_PAY_COST = APP_BASE_URL + "/Order/Order/paycost";
    public static final String URL_APPLY_RECEIPT = APP_BASE_URL + "/Order/Order/receipt";
    public static final String URL_HAS_COURSE_YEAR = APP_BASE_URL + "/course/course/hasCourseYear";
    public static final String URL_GET_FACEPLACE = APP_BASE_URL + "/course/course/getFacePlace";
    public static final String URL_YEAR_PAY = APP_BASE_URL + "/Order/Order/yearCost";
    public static final String URL_YEAR_NEWS_READ = APP_BASE_URL + "/course/Course/inYearNewsRead";
    public static final String URL_GET_USER_CREDIT = APP_BASE_URL + "/course/course/getUserCredit";
    /**
     * Points to a user memberInfoApi route, not to an Order route.
     */
    public static final String URL_PAY_SUCCESS = APP_BASE_URL + "/user/Login/memberInfoApi";
    public static final String URL_GET_WEB_COURSE = APP_BASE_URL + "/course/course/getWebCourse";
    public static final String URL_GET_WEB_COURSE_LESSON = APP_BASE_URL + "/course/course/getWebCourseLesson";
    public static final String URL_SET_RECORD = APP_BASE_URL + "/exam/Exam/setRecord";
    public static final String URL_COURSE_INDEX_YEARS = APP_BASE_URL + "/course/Course/getWebYears";
    public static final String URL_LOGIN_OUT = APP_BASE_URL + "/User/Login/tuichu";
    /**
     * A fixed address, independent of APP_BASE_URL.
     */
    public static final String URL_ABOUT_US = "http://api.portal.example/about/aboutwe.html";
    public static final String URL_SET_TEACHER_COMMENT = APP_BASE_URL + "/course/Course/teacherCommentApp";
    public static final String URL_MEMBER_YEAR_NEWS = APP_BASE_URL + "/course/course/yearNews";
    /**
     * Differs from URL_GET_USER_CREDIT only in the capitalisation of its first two segments; the
     * two are separate strings.
     */
    public static final String URL_MY_CREDIT = APP_BASE_URL + "/Course/Course/getUserCredit";
    public static final String URL_MY_CREDIT_YEARS = APP_BASE_URL + "/course/Course/getHasYears";
    /**
     * A fixed address, independent of APP_BASE_URL.
     */
    public static final String URL_NEW_DETAIL = "http://api.portal.example/appdetail/appdetail.html";

    public static final String URL_MAKEUP_LIST = APP_BASE_URL + "/user/buxue/index";
    public static final String URL_MAKEUP_APPLY = APP_BASE_URL + "/user/buxue/apply";
    public static final String URL_MAKEUP_YEAR_LIST = APP_BASE_URL + "/user/buxue/getYears";
    public static final String URL_MAKEUP_UPLOAD_IMAGE = APP_BASE_URL + "/user/buxue/upLoadImage";
    public static final String URL_NEWS_INFOMATION = APP_BASE_URL + "/news/News/new_news_app";
    public static final String URL_DELETE_ACCOUNT = APP_BASE_URL + "/User/Login/loginClose";

    /**
     * Ends with "news_id=", so callers append the id; for id 7 the request ends in
     * "phone_detail.html?news_id=7".
     */
    public static final String URL_NEWS_DETAIL = "http://news.vendor.example/index/index/phone_detail.html?news_id=";

    /**
     * The five AI constants share the "/user/ai/" prefix and differ only in the final action.
     */
    public static final String URL_AI_HISTORY = APP_BASE_URL + "/user/ai/getHistory";
    public static final String URL_AI_DETAIL = APP_BASE_URL + "/user/ai/detail";
    public static final String URL_AI_HELPFUL = APP_BASE_URL + "/user/ai/helpful";
    public static final String URL_AI_COLLECT = APP_BASE_URL + "/user/ai/collection";
    public static final String URL_AI_CHAT = APP_BASE_URL + "/user/ai/chat";


    /**
     * 更新会员版本提示
     */
    public static final String URL_VIP_KOWN = "http://www.portal.example/zhuanti/vipiskonw.html";

    /**
     * 通用配置
     */
    public static final String URL_CLOSE_PAY = HttpUrlUtil.APP_BASE_URL + "/user/login/getCommonConfig";

    /**
     * 公益讲座文本列表
     */
    public static final String GET_PUB_TEXT_LIST = HttpUrlUtil.APP_BASE_URL + "/pubcourse/pub_course/text_list";

    /**
     * 公益课程绑定
     */
    public static final String URL_BIND_PUB_COURSE_LIST = HttpUrlUtil.APP_BASE_URL + "/pubcourse/pub_course/bind_list";
    /**
     * Lives under pub_credit, while the bind list above lives under pub_course.
     */
    public static final String URL_BIND_PUB_COURSE = HttpUrlUtil.APP_BASE_URL + "/pubcourse/pub_credit/bind_pubcourse";

    /**
     * 我的公益课程相关
     */
    public static final String URL_MY_PUBLIC_COURSE = HttpUrlUtil.APP_BASE_URL + "/pubcourse/pub_course/page_list";

    /**
     * The getAbleYears route; URL_ENROLL_YEAR_YEARS below uses getJoinYears.
     */
    public static final String URL_COURSE_ABLE_YEARS = HttpUrlUtil.APP_BASE_URL + "/course/Course/getAbleYears";

    public static final String URL_ENROLL_YEAR_YEARS = HttpUrlUtil.APP_BASE_URL + "/course/Course/getJoinYears";

    /**
     * The getCredit route, which differs from the getUserCredit routes above.
     */
    public static final String URL_QUERY_CREDIT = HttpUrlUtil.APP_BASE_URL + "/course/course/getCredit";

    /**
     * This send-code route and the login route below both belong to the idcard login flow.
     */
    public static final String URL_IDCARD_LOGIN_CODE = HttpUrlUtil.APP_BASE_URL + "/User/Login/idcardLoginCode";

    public static final String URL_IDCARD_LOGIN = HttpUrlUtil.APP_BASE_URL + "/User/Login/loginWithPhoneAndIdcard";


    /**
     * Holds the same route as URL_FORGET_PWD.
     */
    public static final String URL_CHANGE_PASSWORD = HttpUrlUtil.APP_BASE_URL + "/User/Login/forgetPassword";

    /**
     * A separate send-code route from the register and forgot-password ones above.
     */
    public static final String URL_LOGIN_SEND_CODE = HttpUrlUtil.APP_BASE_URL + "/User/Login/loginSendCode";

}
