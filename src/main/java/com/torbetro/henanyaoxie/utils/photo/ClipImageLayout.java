/*
 * Stacks a zoomable image view under a border view, both filling the layout, and gives both the
 * same horizontal padding. setBitmap loads the picture into the zoom view, and clip asks that view
 * for the cropped bitmap. init can hide the border, replace the padding and pass a gesture
 * listener to the zoom view for single taps.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 图片裁剪装置
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;

	/**
	 * 这里测试，直接写死了大小，真正使用过程中，可以提取为自定义属性
	 */
	private int mHorizontalPadding = 20;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		// Because it is added second, the border view draws above the image view.
		this.addView(mClipImageView, lp);

		// 计算padding的px
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics outMetrics = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(outMetrics);
		// The default padding is a tenth of the screen width, for example 108 px on a 1080 px wide
		// screen.
		mHorizontalPadding = (int) (outMetrics.widthPixels/10);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);

	}

	/**
	 * 初始化
	 * @param hideBorderView 隐藏边框定义
	 * @param padding px边框距离左右头像的距离
	 * @param onGestureListener 手势监听来点击
	 */
	public void init(boolean hideBorderView, int padding, GestureDetector.OnGestureListener onGestureListener){
		// Only the border view is hidden, and the image view still gets the new padding below.
		if (hideBorderView){mClipImageView.setVisibility(View.GONE);}
		mHorizontalPadding = padding;
		mZoomImageView.setHorizontalPadding(padding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
		if (null != onGestureListener){
			mZoomImageView.onSingleTap(onGestureListener);
		}
	}

	/**
	 * 设置待裁剪的图片
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, and any image already shown stays in place.
		if (null == bitmap) return;
		mZoomImageView.setImageBitmap(bitmap);
	}

	public Bitmap clip() {
		return mZoomImageView.clip();
	}
}
