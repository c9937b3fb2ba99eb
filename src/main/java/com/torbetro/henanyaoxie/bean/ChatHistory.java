/*
 * Plain data holder for one AI chat session: id, title, creation time and a collected flag, read
 * and written only through its getters and setters.
 */
package com.torbetro.henanyaoxie.bean;

/**
 * AI对话历史中的一个会话
 */
public class ChatHistory {

    private String session_id;// 会话ID
    private String title;// 会话标题（首个问题）
    private String created_at;// 创建时间
    /**
     * As an int it defaults to 0 when never set.
     */
    private int is_collect;// 是否收藏 1：是

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }
}
