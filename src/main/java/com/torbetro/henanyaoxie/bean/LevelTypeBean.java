package com.torbetro.henanyaoxie.bean;

import java.util.List;

/**
 * Description：专业类型的单例
 */
public class LevelTypeBean {
    /**
     * Callers must check for null, since this list is never filled inside this class.
     */
    public List<RegisterTypeBean> typeBeanList;

    private static LevelTypeBean mBean;

    private LevelTypeBean() {
    }

    /**
     * Returns the static field as it stands; nothing in this class assigns it.
     */
    public static LevelTypeBean getInstance() {
        return mBean;
    }
}
