package com.torbetro.henanyaoxie.vodplayerview.theme;

import com.torbetro.henanyaoxie.vodplayerview.widget.AliyunVodPlayerView;

/**
 *  主题接口
 */
public interface ITheme {

    /**
     * 改变主题样式
     */
    void setTheme(AliyunVodPlayerView.Theme theme);
}
