/*
 * Plays a GIF from a raw resource as a looping animation using android.graphics.Movie.
 * setGifResource decodes the movie and requests layout, and onMeasure then sizes the view to 0.7
 * of the movie's size. onDraw picks the frame from elapsed uptime scaled by the speed factor,
 * stretches it to the view's bounds, and invalidates itself so it keeps redrawing. Without a
 * movie, the view falls back to normal View measuring and drawing.
 */
package com.torbetro.henanyaoxie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifImageView extends View {

    private Movie mMovie;

    /**
     * Frame time is elapsed time divided by this factor, so 0.5 plays at half speed.
     */
    private float mSpeedFactor = 0.5f;
    private float mScaleFactor = 0.7f;

    private long mMovieStart;
    private int mMovieWidth, mMovieHeight;

    private Paint mPaint;
    private PaintFlagsDrawFilter mDrawFilter;

    public GifImageView(Context context) {
        super(context);
        init();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        // Enables antialiasing and bitmap filtering on the canvas so the scaled frames are
        // smoothed.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setGifResource(int resId) {
        mMovie = Movie.decodeStream(getContext().getResources().openRawResource(resId));
        // A failed decode sets mMovie to null, so the view stops animating and behaves as a plain
        // View.
        if (mMovie != null) {
            mMovieWidth = mMovie.width();
            mMovieHeight = mMovie.height();
            requestLayout();
        }
    }

    public void setSpeedFactor(float speedFactor) {
        mSpeedFactor = speedFactor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            setMeasuredDimension((int) (mMovieWidth * mScaleFactor), (int) (mMovieHeight * mScaleFactor));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            canvas.setDrawFilter(mDrawFilter);

            long now = SystemClock.uptimeMillis();
            // The first drawn frame fixes the start time and later frames measure from it; loading
            // a new resource does not reset it.
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            int dur = mMovie.duration();
            // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
            if (dur == 0) {
                dur = 1000;
            }

            // Example: 3000 ms elapsed at factor 0.5 gives 6000, and with a 2500 ms movie the
            // frame time is 6000 % 2500 = 1000.
            int relTime = (int) (((now - mMovieStart) * (1 / mSpeedFactor)) % dur);
            mMovie.setTime(relTime);

            // Maps the movie's native size onto the view's actual size, so frames stretch to fill
            // it even when the aspect ratio differs.
            float scaleWidth = (float) getWidth() / (float) mMovieWidth;
            float scaleHeight = (float) getHeight() / (float) mMovieHeight;

            canvas.save();
            canvas.scale(scaleWidth, scaleHeight);
            mMovie.draw(canvas, 0, 0, mPaint);
            canvas.restore();

            // Requesting another draw after every frame keeps the animation running continuously.
            invalidate();
        } else {
            super.onDraw(canvas);
        }
    }

}
