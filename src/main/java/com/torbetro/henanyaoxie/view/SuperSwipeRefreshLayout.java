/*
 * Stacks a header, one scrollable child and a footer vertically, and turns an overscrolling drag
 * into a refresh or a load-more. onInterceptTouchEvent takes the drag once the child can't scroll
 * further that way and the matching listener is set. onTouchEvent then shows the header or footer
 * and reports the distance and whether it has reached the trigger. On release it calls
 * setRefreshing or setLoadMore, or hides the view again. While either flag is true no new drag is
 * taken until the caller resets it. Header and footer are only shown or hidden, never moved.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载布局：包住一个可滚动的子控件，上面是头部 view，下面是尾部 view。
 * 子控件滚到顶部后继续下拉超过头部高度松手即刷新，滚到底部后继续上拉超过尾部高度松手即加载更多。
 */
public class SuperSwipeRefreshLayout extends LinearLayout {

    /**
     * A drag must cover this distance before release triggers; the constructor converts it to
     * pixels.
     */
    private static final int TRIGGER_DISTANCE_DP = 60;

    private View mHeaderView;
    private View mFooterView;
    private View mTarget;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadMore;
    private boolean mTargetScrollWithLayout;
    /**
     * Boxed so null means no colour was chosen; the stored colour is also applied to a header or
     * footer set later.
     */
    private Integer mHeaderColor;
    private Integer mFooterColor;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    /**
     * mPulling and mPushing are set during interception and cleared when the gesture ends;
     * onTouchEvent handles events itself only while one is set.
     */
    private boolean mPulling;
    private boolean mPushing;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child becomes the scroll target; headers and footers added later
        // from code don't change it.
        mTarget = getChildCount() > 0 ? getChildAt(0) : null;
        if (mTarget != null) {
            // 子控件占满剩余空间，头尾在其上下
            LayoutParams params = (LayoutParams) mTarget.getLayoutParams();
            // The cast needs LinearLayout params, which a child inflated inside this layout has. A
            // height of 0 with weight 1 lets the target take whatever height the header and footer
            // leave.
            params.height = 0;
            params.weight = 1;
            mTarget.setLayoutParams(params);
        }
    }

    public void setHeaderView(View view) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = view;
        applyColor(view, mHeaderColor);
        // The header starts hidden; showHeader toggles it.
        view.setVisibility(GONE);
        // Index 0 puts the header above the target; the footer is appended at the end instead.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = view;
        applyColor(view, mFooterColor);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderViewBackgroundColor(int color) {
        mHeaderColor = color;
        if (mHeaderView != null) {
            applyColor(mHeaderView, color);
        }
    }

    public void setFooterViewBackgroundColor(int color) {
        mFooterColor = color;
        if (mFooterView != null) {
            applyColor(mFooterView, color);
        }
    }

    /**
     * 子控件是否随头尾一起移动（本布局中头尾与子控件顺序排列，始终一起移动）
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        mTargetScrollWithLayout = targetScrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 设为 true 时显示头部并通知刷新，false 时收起头部
     */
    public void setRefreshing(boolean refreshing) {
        // Calls with an unchanged value return early, so onRefresh fires once for each change from
        // false to true.
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        showHeader(refreshing);
        if (refreshing && mPullRefreshListener != null) {
            mPullRefreshListener.onRefresh();
        }
    }

    /**
     * 设为 true 时显示尾部并通知加载更多，false 时收起尾部
     */
    public void setLoadMore(boolean loadMore) {
        if (mLoadMore == loadMore) {
            return;
        }
        mLoadMore = loadMore;
        showFooter(loadMore);
        if (loadMore && mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onLoadMore();
        }
    }

    private void showHeader(boolean show) {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void showFooter(boolean show) {
        if (mFooterView != null) {
            mFooterView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void applyColor(View view, Integer color) {
        if (color != null) {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no target, or while a refresh or load is running, every event goes straight to the
        // child.
        if (mTarget == null || mRefreshing || mLoadMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the reference for both the slop and the drag distance;
                // clearing the flags here drops any state left from the previous gesture.
                mDownY = ev.getY();
                mPulling = false;
                mPushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // canScrollVertically(-1) being false means the target is at its top. Example:
                // with a 16px slop, a 20px drag down at the top starts a pull.
                if (dy > mTouchSlop && !mTarget.canScrollVertically(-1) && mPullRefreshListener != null) {
                    mPulling = true;
                } else if (dy < -mTouchSlop && !mTarget.canScrollVertically(1) && mPushLoadMoreListener != null) {
                    mPushing = true;
                }
                break;
        }
        // After this returns true, ViewGroup sends the child ACTION_CANCEL and the rest of the
        // gesture comes to onTouchEvent.
        return mPulling || mPushing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling && !mPushing) {
            return super.onTouchEvent(ev);
        }
        // The distance runs from the original down point, so it includes the slop already
        // travelled. Example: at density 2 the trigger is 120px, and a release 130px below the
        // down point starts a refresh.
        int distance = (int) Math.abs(ev.getY() - mDownY);
        boolean enable = distance >= mTriggerDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mPulling) {
                    showHeader(true);
                    // The listener can't be null here, because a pull is only taken while it is
                    // set.
                    mPullRefreshListener.onPullDistance(distance);
                    mPullRefreshListener.onPullEnable(enable);
                } else {
                    showFooter(true);
                    mPushLoadMoreListener.onPushDistance(distance);
                    mPushLoadMoreListener.onPushEnable(enable);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never triggers, however far it went.
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && enable;
                if (mPulling) {
                    mPulling = false;
                    if (release) {
                        // setRefreshing shows the header and calls onRefresh; the header stays
                        // visible until the caller passes false.
                        setRefreshing(true);
                    } else {
                        showHeader(false);
                    }
                } else {
                    mPushing = false;
                    if (release) {
                        setLoadMore(true);
                    } else {
                        showFooter(false);
                    }
                }
                return true;
        }
        // Any other action during a drag, such as a second pointer, is consumed here.
        return true;
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
