package com.torbetro.henanyaoxie.vodplayerview.view.interfaces;

import com.torbetro.henanyaoxie.vodplayerview.widget.AliyunScreenMode;

/**
 * 该接口定义 subMenu和topView和tipsView的操作
 */
public interface ViewAction {

    /**
     * Normal hides every overlay, including tipsView. End keeps tipsView visible so a pause or end
     * message stays on screen.
     */
    public static enum  HideType {
        /**
         * 播放的时候的隐藏事件,会隐藏topView bottomView tipsView
         */
        Normal,

        /**
         * 播放暂停或者结束的时候隐藏事件,只隐藏topView bottomView。而tipsView需要显示
         */
        End
    }

    /**
     * 显示topView和bottomView,
     * 由于操作的时候,topView，bottomView，tipsView隐藏,
     * 在操作之后需要显示topView，bottomView和tipsView
     */
    void show();

    /**
     * 隐藏控件
     * @param hideType 隐藏操作的type, 不同的type不同的动画
     */
    void hide(HideType hideType);

    /**
     * 重置控件状态
     */
    void reset();

    /**
     * 设置view的屏幕状态
     */
    void setScreenModeStatus(AliyunScreenMode mode);

}
