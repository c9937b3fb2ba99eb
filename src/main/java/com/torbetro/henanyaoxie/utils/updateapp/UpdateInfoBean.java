/*
 * Holds the server's update reply as Gson deserializes it in UpdateHelper, with field names
 * matching the JSON keys. Strings default to "" and need_update to 0 when their keys are absent.
 */
package com.torbetro.henanyaoxie.utils.updateapp;

import android.text.TextUtils;

public class UpdateInfoBean {

    public String up_title = ""; // 提示升级标题
    public String up_content = ""; // 提示升级内容
    public String up_version = ""; // 提示升级版本名称：2.7.11
    public String up_count = ""; // 弹框展示次数上限
    public String url = ""; // 提示升级 地址
    public int need_update; // 是否需要更新（1：更新，其他：不更新）
    private String up_type = ""; // 升级类型（0：强制更新）

    public UpdateInfoBean() {

    }

    /* 判断是否为强制更新 */
    public boolean isForceUpdate() {
        // Forced only when up_type is exactly "0"; an empty or any other value means the update is
        // optional.
        return TextUtils.equals(up_type, "0");
    }

    @Override
    public String toString() {
        return "UpdateInfoBean{" +
                "up_title='" + up_title + '\'' +
                ", up_content='" + up_content + '\'' +
                ", up_version='" + up_version + '\'' +
                ", up_count='" + up_count + '\'' +
                ", url='" + url + '\'' +
                ", up_type='" + up_type + '\'' +
                ", need_update=" + need_update +
                '}';
    }
}
