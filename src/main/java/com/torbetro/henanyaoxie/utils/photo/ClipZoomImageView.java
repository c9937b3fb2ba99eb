/*
 * Shows an image the user can drag and pinch-zoom through one shared Matrix in MATRIX scale mode.
 * On the first layout after a new bitmap, it scales and centers the image so it covers the central
 * crop square, whose side is the view width minus two paddings. clip() draws the view into a
 * bitmap and cuts out that same square. Single taps are passed to a listener set with onSingleTap.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可拖动、缩放的图片，初始铺满中间的正方形裁剪区；clip() 取出裁剪区的图
 */
public class ClipZoomImageView extends AppCompatImageView {

    /**
     * Must be set before layout and must equal ClipImageBorderView's padding, so that the initial
     * fit, the frame and the cut agree.
     */
    private int mHorizontalPadding;
    private final Matrix mMatrix = new Matrix();
    /**
     * Makes sure the initial fit runs once per bitmap, so later layout passes don't undo the
     * user's zoom and drag.
     */
    private boolean mInit;
    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener mTapListener;
    private final ScaleGestureDetector mScaleDetector;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so postScale builds up zoom
                // around the pinch focus point.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the listener's onSingleTapUp is forwarded; without a listener the tap is
                // not consumed.
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    /**
     * 单击回调
     */
    public void onSingleTap(GestureDetector.OnGestureListener listener) {
        mTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the flag before the new bitmap lets the next onLayout compute the initial fit
        // again.
        mInit = false;
        super.setImageBitmap(bm);
        // Forces a layout pass, since onLayout is where the fit is computed.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Waits until the view has a width and the drawable has a real size; until then the matrix
        // stays as it was.
        if (mInit || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // 初始缩放：图片铺满裁剪区并居中
        int size = getWidth() - 2 * mHorizontalPadding;
        // The larger ratio makes the image cover the square in both directions. For example, with
        // side 1000 a 2000×1000 image gets max(0.5, 1.0) = 1.0, so its height fills the square and
        // its width overflows.
        float scale = Math.max((float) size / d.getIntrinsicWidth(), (float) size / d.getIntrinsicHeight());
        mMatrix.reset();
        // First the image is centered at its own size, then scaled about the view center, so it
        // stays centered after scaling.
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth()) / 2f, (getHeight() - d.getIntrinsicHeight()) / 2f);
        mMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mMatrix);
        mInit = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the view receiving the rest of
        // each gesture.
        return true;
    }

    /**
     * 裁剪出中间正方形区域的图片
     */
    public Bitmap clip() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole view is drawn, with the current matrix, into a bitmap the size of the view
        // before the square is cut out.
        draw(new Canvas(bitmap));
        // The side is clamped to the height and to at least 1 so the cut stays inside the bitmap.
        // For example, 1080×1920 with padding 40 gives a 1000×1000 cut at (40, 460).
        int size = Math.max(1, Math.min(width - 2 * mHorizontalPadding, height));
        int left = Math.max(0, (width - size) / 2);
        int top = Math.max(0, (height - size) / 2);
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }
}
