/*
 * Draws the overlay for cropping: a translucent mask around a centered square whose side is the
 * view width minus both horizontal paddings, plus a white frame on the square's edge. The padding
 * must match the one given to ClipZoomImageView so that the frame lines up with the area clip()
 * cuts out.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：正方形区域外为半透明遮罩，区域边上画白框
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is centered vertically. For example, a 1080×1920 view with padding 40 gives
        // side 1000 and top 460.
        int width = getWidth() - 2 * mHorizontalPadding;
        int top = (getHeight() - width) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // Four rectangles cover the top, bottom, left and right of the square, so the mask never
        // dims the crop area itself.
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, top + width, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + width, mPaint);
        canvas.drawRect(getWidth() - mHorizontalPadding, top, getWidth(), top + width, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        // A 2-pixel stroke drawn on the square's edge, half inside and half outside it.
        canvas.drawRect(mHorizontalPadding, top, getWidth() - mHorizontalPadding, top + width, mPaint);
    }
}
