/*
 * Turns a list of type records into parallel name and id lists for a selection list, each headed
 * by a prompt entry, and maps an id back to its position.
 */
package com.torbetro.henanyaoxie.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterTypeBean {
    public String id;
    public String name;
    public String disabled;
    public String sort;

    /**
     * Index 0 always holds the prompt, and entries whose disabled value equals "1" are skipped. A
     * null or empty list yields only the prompt.
     */
    public static List<String> getStringData(List<RegisterTypeBean> list) {
        List<String> stringList = new ArrayList<>();
        stringList.add("请选择执证类型");
        if (list == null || list.size() < 1) {
            return stringList;
        }
        for (int i = 0; i < list.size(); i++) {
            RegisterTypeBean typeBean = list.get(i);
            if (!TextUtils.isEmpty(typeBean.disabled) && typeBean.disabled.equals("1")) {
                continue;
            }
            stringList.add(typeBean.name);
        }
        return stringList;
    }

    /**
     * Uses the same prompt and skipping as getStringData, so index i here pairs with index i
     * there.
     */
    public static List<String> getIdData(List<RegisterTypeBean> list) {
        List<String> stringList = new ArrayList<>();
        stringList.add("请选择执证类型");
        if (list == null || list.size() < 1) {
            return stringList;
        }
        for (int i = 0; i < list.size(); i++) {
            RegisterTypeBean typeBean = list.get(i);
            if (!TextUtils.isEmpty(typeBean.disabled) && typeBean.disabled.equals("1")) {
                continue;
            }
            stringList.add(typeBean.id);
        }
        return stringList;
    }

    /**
     * Finds the first entry whose id matches, counting every entry including disabled ones. isAdd1
     * shifts the result past the prompt: for ids 5 and 7, id "7" with isAdd1 true gives 2.
     */
    public static int getIdDataPos(List<RegisterTypeBean> list, String id, boolean isAdd1) {
        if (list == null || list.size() <= 0 || TextUtils.isEmpty(id)) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            RegisterTypeBean typeBean = list.get(i);
            if (id.equals(typeBean.id)) {
                if (isAdd1) {
                    return i + 1;
                } else {
                    return i;
                }
            }
        }
        // No match, a null or empty list, or an empty id all return 0.
        return 0;
    }
}
