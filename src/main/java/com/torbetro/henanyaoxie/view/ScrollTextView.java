/*
 * Shows one string of a list at a time on a single line and moves to the next every three seconds,
 * going back to the first after the last. The mNext runnable reposts itself on the view's message
 * queue. startScroll starts it and detaching from the window removes it. mScrolling lets a later
 * attach restart it. A click reports mIndex, the position of the string on screen.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动公告：一行显示一条，定时换下一条，点击回传当前条的下标
 */
public class ScrollTextView extends AppCompatTextView {

    private static final long INTERVAL = 3000;//换条间隔
    /**
     * Never null, since setList swaps a null argument for an empty list; the runnable and the
     * click handler both treat empty as nothing to show.
     */
    private List<String> mList = new ArrayList<>();
    private int mIndex;
    private boolean mScrolling;
    private OnScrollItemListener mListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mList.size() > 0) {
                // Example: with three items, index 2 moves on to 0; the list is read on each tick,
                // so a new setList takes effect at the next one.
                mIndex = (mIndex + 1) % mList.size();
                setText(mList.get(mIndex));
            }
            // Reposts even when the list is empty, so items set later start moving without another
            // startScroll call.
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mList.size() > 0) {
                    mListener.onClickItem(mIndex);
                }
            }
        });
    }

    public void setListener(OnScrollItemListener listener) {
        mListener = listener;
    }

    public void setList(List<String> list) {
        mList = list == null ? new ArrayList<String>() : list;
        mIndex = 0;
        setText(mList.size() > 0 ? mList.get(0) : "");
    }

    public void startScroll() {
        // Removing first stops repeated calls from queuing a second runnable, which would make
        // items change twice per interval.
        removeCallbacks(mNext);
        mScrolling = true;
        postDelayed(mNext, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mScrolling stays true here, so onAttachedToWindow can resume with a fresh full interval.
        removeCallbacks(mNext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            startScroll();
        }
    }

    public interface OnScrollItemListener {
        void onClickItem(int postion);
    }
}
