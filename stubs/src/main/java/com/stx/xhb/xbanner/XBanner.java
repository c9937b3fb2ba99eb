/*
 * Stand-in for XBanner (com.stx.xhb:xbanner), which no registry here serves: only the members the
 * app calls. A plain view that shows one page at a time through the adapter callback (loadBanner
 * into an ImageView), advances while auto play is on, and reports clicks with the page index.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub one full-size ImageView shows a single page at a time, with no swiping and no
 * indicator, and tip texts become only the image's content description; XBanner itself pages
 * through a ViewPager and draws the tip text over the banner.
 */
public class XBanner extends FrameLayout {

    private static final long INTERVAL = 5000;

    private final ImageView mImageView;
    private List<?> mData = new ArrayList<Object>();
    private List<String> mTips;
    private int mCurrent;
    private boolean mAutoPlay;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mItemClickListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                showPage((mCurrent + 1) % mData.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && mData.size() > 0) {
                    mItemClickListener.onItemClick(XBanner.this, mCurrent);
                }
            }
        });
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** The pages' models and (optional) their tip texts; shows the first page. */
    public void setData(List<?> models, List<String> tips) {
        mData = models == null ? new ArrayList<Object>() : models;
        mTips = tips;
        if (mData.size() > 0) {
            showPage(0);
        }
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mNext);
        postDelayed(mNext, INTERVAL);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            startAutoPlay();
        }
    }

    private void showPage(int position) {
        mCurrent = position;
        if (mAdapter != null) {
            mAdapter.loadBanner(this, mData.get(position), mImageView, position);
        }
        if (mTips != null && position < mTips.size()) {
            mImageView.setContentDescription(mTips.get(position));
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }
}
