/*
 * Models one chat message that may be a user entry or an AI reply, together with flags that
 * control how the message is shown. getDisplayContent picks the text to show: an AI reply with a
 * parsed AIContent shows that content, and anything else falls back to the plain content field.
 * The show flags are view state kept on the model. By default the thinking process is hidden, the
 * helpful area is shown and the suggestions are hidden.
 */
package com.torbetro.henanyaoxie.bean;

import java.util.List;

public class ChatDetail {

    private String id;
    private String content;// 会话内容
    private String addtime;// 添加时间
    private int is_ai;//是否是AI回复 1：是 其他不是
    private int helpful;//有帮助 1：有帮助
    private AIContent aiContent;//AI回复内容
    private boolean showThinking; // 是否显示思考过程
    private boolean showHelpfulArea = true; // 是否显示有帮助区域

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIs_ai() {
        return is_ai;
    }

    public void setIs_ai(int is_ai) {
        this.is_ai = is_ai;
    }

    public int getHelpful() {
        return helpful;
    }

    public void setHelpful(int helpful) {
        this.helpful = helpful;
    }

    public AIContent getAiContent() {
        return aiContent;
    }

    public void setAiContent(AIContent aiContent) {
        this.aiContent = aiContent;
    }

    public boolean isShowThinking() {
        return showThinking;
    }

    public void setShowThinking(boolean showThinking) {
        this.showThinking = showThinking;
    }

    public boolean isShowHelpfulArea() {
        return showHelpfulArea;
    }

    public void setShowHelpfulArea(boolean showHelpfulArea) {
        this.showHelpfulArea = showHelpfulArea;
    }

    /**
     * Examples: is_ai 1 with aiContent null returns content, and is_ai 0 returns content even when
     * aiContent is set.
     */
    public String getDisplayContent() {
        if (is_ai == 1) {
            if (aiContent != null) {
                return aiContent.getContent();
            }
        }
        return content;
    }

    /**
     * Body of an AI reply: the answer text plus follow-up questions in maybe_want_know, whose
     * display is toggled by showMaybeWantKnow.
     */
    public static class AIContent{

        private String content;
        private List<String> maybe_want_know;
        private boolean showMaybeWantKnow = false;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getMaybe_want_know() {
            return maybe_want_know;
        }

        public void setMaybe_want_know(List<String> maybe_want_know) {
            this.maybe_want_know = maybe_want_know;
        }

        public boolean isShowMaybeWantKnow() {
            return showMaybeWantKnow;
        }

        public void setShowMaybeWantKnow(boolean showMaybeWantKnow) {
            this.showMaybeWantKnow = showMaybeWantKnow;
        }
    }
}
