package com.torbetro.henanyaoxie.vodplayerview.view.more;

/**
 * 播放速度枚举
 */
public enum SpeedValue {
    /**
     * 1x正常速度
     */
    One,
    /**
     * 1.25X速度
     */
    OneQuartern,
    /**
     * 1.5x速度
     */
    OneHalf,
    /**
     * 2x速度
     */
    Twice
}
