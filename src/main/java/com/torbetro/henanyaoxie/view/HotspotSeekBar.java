/*
 * Draws a horizontal track with a filled part and a round thumb, and turns touches into drag-start
 * and release callbacks. setProgress stores the current value and the maximum and redraws. onDraw
 * turns their ratio into the filled width. onTouchEvent reports the release point as a fraction of
 * the view width, so the listener must convert it back into seconds itself.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 播放进度条：进度以秒计（setProgress(当前, 总长)），拖动结束时回调拖到的位置占全长的比例（0~1），
 * 颜色见 SeekBarColorConfig。
 */
public class HotspotSeekBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    /**
     * Used until setProgress supplies a real total.
     */
    private int mMax = 100;
    private OnSeekBarChangeListener mSeekBarChangeListener;
    private OnIndicatorTouchListener mIndicatorTouchListener;

    public HotspotSeekBar(Context context) {
        this(context, null);
    }

    public HotspotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        mMax = max;
        mProgress = progress;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mSeekBarChangeListener = listener;
    }

    public void setOnIndicatorTouchListener(OnIndicatorTouchListener listener) {
        mIndicatorTouchListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        mPaint.setColor(SeekBarColorConfig.BACKGROUND_COLOR);
        canvas.drawRect(0, h / 3f, w, h * 2 / 3f, mPaint);
        // x is both the end of the fill and the centre of the thumb. Progress above max is clamped
        // to the full width, and a max of 0 or less draws no fill. Example: width 400, progress
        // 30, max 120 gives x = 100.
        float x = mMax > 0 ? w * Math.min(1f, (float) mProgress / mMax) : 0;
        mPaint.setColor(SeekBarColorConfig.PLAY_PROGRESS_COLOR);
        canvas.drawRect(0, h / 3f, x, h * 2 / 3f, mPaint);
        mPaint.setColor(SeekBarColorConfig.THUMB_COLOR);
        // The thumb's radius is half the view height, so it spans the full height while the track
        // fills only the middle third.
        canvas.drawCircle(x, h / 2f, h / 2f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true for ACTION_DOWN is what makes the view receive the later ACTION_UP;
            // move events fall through to super.
            case MotionEvent.ACTION_DOWN:
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStartTrackingTouch(this);
                }
                return true;
            // Example: width 400 and a release at x = 300 give 0.75. A release past either end is
            // clamped to 0 or 1, and a zero width gives 0 instead of dividing by zero.
            case MotionEvent.ACTION_UP:
                // 拖到的位置占全长的比例
                float weight = getWidth() > 0 ? Math.max(0f, Math.min(1f, event.getX() / getWidth())) : 0f;
                if (mSeekBarChangeListener != null) {
                    mSeekBarChangeListener.onStopTrackingTouch(this, weight);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(HotspotSeekBar seekBar);

        void onStopTrackingTouch(HotspotSeekBar seekBar, float progress);
    }

    /** 点击热点（秒）时回调 */
    public interface OnIndicatorTouchListener {
        void onIndicatorTouch(int indicatorIndex);
    }
}
