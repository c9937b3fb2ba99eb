/*
 * Draws a five-star rating and turns touches into a mark. Touch positions become a mark in
 * setStarMark, which clamps it, rounds it up when only whole stars are allowed, notifies the
 * listener and redraws. onDraw colours each star by comparing its index with the stored mark. Star
 * size and gap are fixed in pixels in the constructor, and onMeasure derives the view size from
 * them alone.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbetro.henanyaoxie.utils.DensityUtil;

/**
 * 评星控件：5颗星，点击或滑动评分
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private int mStarSize;
    private int mStarSpace;
    /**
     * Stays within 0 to 5 after setStarMark; it can be fractional unless mIntegerMark is set.
     */
    private float mStarMark = 0;
    private boolean mIntegerMark = false;
    private boolean mStartClick = true;
    private OnStarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = DensityUtil.dp2px(context, 24);
        mStarSpace = DensityUtil.dp2px(context, 8);
    }

    /**
     * 是否只允许整颗星
     */
    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    /**
     * 是否可点击评分
     */
    public void setStartClick(boolean startClick) {
        mStartClick = startClick;
    }

    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // ceil rounds any part of a star up: 2.3 becomes 3.
        mStarMark = mIntegerMark ? (float) Math.ceil(mark) : mark;
        // Fires on every call, including calls from code and each touch move, even when the mark
        // has not changed.
        if (mListener != null) {
            mListener.onStarChange(mStarMark);
        }
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mListener = listener;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored: the width is five stars plus four gaps and the height is
        // one star.
        setMeasuredDimension(STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mStarSpace, mStarSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mStartClick) {
            // When rating is off, View's default handling decides whether the event is consumed.
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // One star plus its gap is one unit, so x divided by the unit counts the stars
            // covered. The extra 0.01 lights a star as soon as its left edge is touched: x = 0
            // gives 0.01 and lights the first star. Example: size 72px and gap 24px; x = 100 gives
            // about 1.05, lighting two stars, or a mark of 2 with whole stars only.
            setStarMark(event.getX() / (mStarSize + mStarSpace) + 0.01f);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star i is lit when i < mark, so any part of a star lights it whole: a mark of 2.3 lights
        // three stars.
        for (int i = 0; i < STAR_COUNT; i++) {
            // 已评的星为黄色，其余灰色
            mPaint.setColor(i < mStarMark ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            float left = i * (mStarSize + mStarSpace);
            float r = mStarSize / 2f;
            mPath.reset();
            // Ten points 36 degrees apart, starting straight up at -90 degrees, alternate between
            // the outer radius and 0.45 of it to trace a five-pointed star inside its square.
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float len = k % 2 == 0 ? r : r * 0.45f;
                float x = left + r + (float) (len * Math.cos(angle));
                float y = r + (float) (len * Math.sin(angle));
                if (k == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
