/*
 * Logged-in user profile, cached in a static field and persisted as fastjson text under
 * ConfigUtil.USER_INFO in SharedPreferences. getInstance parses the stored text on first use and
 * caches it, setUser replaces both the cache and the stored copy, and an empty stored value clears
 * the cache. Accessor names follow the JSON keys, so renaming a getter or setter changes the key
 * fastjson writes and reads.
 */
package com.torbetro.henanyaoxie.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.utils.ConfigUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;

import java.io.Serializable;

/**
 * 当前登录用户，以 JSON 保存在 SharedPreferences 的 USER_INFO 中
 */
public class HeNanUser implements Serializable {

    /**
     * Cache shared by both getInstance overloads and setUser; guarded by the class lock, since
     * those methods are static synchronized.
     */
    private static HeNanUser mUser;

    private String u_id;
    private String token;
    private String name;
    private String phone;
    private String idcard;
    private String email;
    private String image_url;
    private String is_member;
    private String level;
    private String type_id;
    private String provinceid;
    private String cityid;
    private String areaid;
    private String company;
    private String company_address;
    private String ethnic;
    private String politics_status;
    private String schooling;
    private String professional;
    private String graduate_school;
    private String can_bu;
    /**
     * 选课类型：0 待选课，1 面授，2 网授
     */
    private String course_type;
    /**
     * 赠送学分
     */
    private String giving_score;
    /**
     * 头像类型：1 默认头像，2 已上传
     */
    private int header;

    /**
     * The context is not used; the result is the same as getInstance().
     */
    public static HeNanUser getInstance(Context context) {
        return getInstance();
    }

    /**
     * Never returns null: with nothing stored, or JSON that parses to null, it hands back a fresh
     * empty user whose fields are null and which is not cached. Once mUser is set, the stored text
     * is only checked for emptiness and never parsed again, so only setUser keeps the two in step.
     * The cached object itself is returned, so its setters change the user for every caller while
     * the stored JSON stays as before until setUser is called.
     */
    public static synchronized HeNanUser getInstance() {
        String json = SPUtil.getShareStringData(ConfigUtil.USER_INFO);
        if (TextUtils.isEmpty(json)) {
            // 退出登录后清空
            mUser = null;
        } else if (mUser == null) {
            mUser = JSON.parseObject(json, HeNanUser.class);
        }
        return mUser != null ? mUser : new HeNanUser();
    }

    public static synchronized void setUser(HeNanUser user) {
        mUser = user;
        // null is stored as "", which the next getInstance treats as logged out and answers with
        // an empty user.
        SPUtil.setShareStringData(ConfigUtil.USER_INFO, user == null ? "" : JSON.toJSONString(user));
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getPolitics_status() {
        return politics_status;
    }

    public void setPolitics_status(String politics_status) {
        this.politics_status = politics_status;
    }

    public String getSchooling() {
        return schooling;
    }

    public void setSchooling(String schooling) {
        this.schooling = schooling;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getGraduate_school() {
        return graduate_school;
    }

    public void setGraduate_school(String graduate_school) {
        this.graduate_school = graduate_school;
    }

    public String getCan_bu() {
        return can_bu;
    }

    public void setCan_bu(String can_bu) {
        this.can_bu = can_bu;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getGiving_score() {
        return giving_score;
    }

    public void setGiving_score(String giving_score) {
        this.giving_score = giving_score;
    }
}
