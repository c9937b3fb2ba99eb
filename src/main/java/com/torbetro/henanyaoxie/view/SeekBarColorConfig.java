/*
 * ARGB colour constants for a playback seek bar; 0xCC in the top byte makes the background partly
 * transparent, while the others are opaque.
 */
package com.torbetro.henanyaoxie.view;

public class SeekBarColorConfig {
    //播放滑块颜色
    public static final int THUMB_COLOR = 0xFFFFFFFF;
    //背景颜色备用
    public static final int BACKGROUND_COLOR = 0xCC333333;
    //热点颜色备用
    public static final int HOTSPOT_COLOR = 0xFFFFFFFF;
    //播放进度颜色
    public static final int PLAY_PROGRESS_COLOR = 0xFF3399FF;
    //缓冲进度颜色
    public static final int SECOND_PROGRESS_COLOR = 0xFF999999;
}
