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
     * Returns the shared instance, creating it on first use.
     */
    public static LevelTypeBean getInstance() {
        if (mBean == null) {
            mBean = new LevelTypeBean();
        }
        return mBean;
    }
}
