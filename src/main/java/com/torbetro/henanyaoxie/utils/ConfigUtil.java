/*
 * Holds shared string constants: the .json suffix, two user-facing network error messages, key
 * names, resume action and section codes, login and version-check keys, and a download directory
 * name. None of them change at run time. Every reader and writer relies on the exact text, so
 * editing a value changes what each of them matches or stores.
 */
package com.torbetro.henanyaoxie.utils;

public class ConfigUtil {

    public static final String JSON = ".json";

    public static final String NO_NET_TIP = "网络连接失败，请检查网络";
    public static final String LOAD_ERROR_TIP = "访问服务失败，请稍后重试";


    public static final String INFO_ID = "INFO_ID";
    public static final String INFO_TYPE = "INFO_TYPE";
    public static final String INFO_URL = "INFO_URL";

    public static final String SPUTIL_FIRST_IN="SPUTIL_FIRST_IN";

    public static final String USER_INFO="USER_INFO";

    public static final String CERTIFICATE_TYPE_LIST="CERTIFICATE_TYPE_LIST";

    public static final String RESUME_ADD="add";
    public static final String RESUME_EDIT="edit";
    public static final String RESUME_DELETE="delete";
    public static final String RESUME_WORK="work_exper";
    public static final String RESUME_EDU="education_exper";
    public static final String RESUME_CERT="certificate_exper";
    public static final String RESUME_TRAIN="train_exper";

    public static final String IS_LOGIN="IS_LOGIN";
    public static final String TO_IDCARD_LOGIN="该手机号有多个用户同时使用，使用身份证号登陆绑定";
    public static final String DOWNLOAD_DIR_ASYN="HENANYAOXIE";

    public static final String VERSION_DATA="app_version_data";
    //点击更新按钮上次点击的时间
    public static final String LAST_CLICK_UPDATE="last_click_update";
    public static final String VERSION_IS_UPDATE="version_is_update";
}
