/*
 * Wraps a SuperSwipeRefreshLayout with a pull-to-refresh header and a push-to-load footer, each
 * built from an arrow, a progress bar and a label. The constructor stores the layout before
 * initialising it, because both view builders inflate from that field's context. During a drag the
 * callbacks flip the arrow and change the label; when the action fires they swap the arrow for the
 * spinner and forward the event to the OnActionListener if one is set. Callers end each action
 * with finishRefresh or finishLoadMore.
 */
package com.torbetro.henanyaoxie.utils;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

public class RefreshHandler {
    /**
     * Header views, assigned in createHeaderView and used by the pull callbacks and finishRefresh.
     */
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView    textView;

    /**
     * Footer views, assigned in createFooterView and used by the push callbacks and
     * finishLoadMore.
     */
    private ImageView    footerImageView;
    private ProgressBar footerProgressBar;
    private TextView     footerTextView;

    private OnActionListener onActionListener;

    private SuperSwipeRefreshLayout swipeRefreshLayout;

    public RefreshHandler(SuperSwipeRefreshLayout swipeRefreshLayout){
        this.swipeRefreshLayout = swipeRefreshLayout;
        initSwipeRefreshLayout(swipeRefreshLayout);
    }


    private void initSwipeRefreshLayout(SuperSwipeRefreshLayout swipeRefreshLayout){
        swipeRefreshLayout.setHeaderViewBackgroundColor(Color.parseColor("#ECEFF1"));
        swipeRefreshLayout.setFooterViewBackgroundColor(Color.parseColor("#ECEFF1"));

        // Both views are built before the listeners are registered, since the callbacks use the
        // fields these methods assign.
        swipeRefreshLayout.setHeaderView(createHeaderView());
        swipeRefreshLayout.setFooterView(createFooterView());

        swipeRefreshLayout.setTargetScrollWithLayout(true);

        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

            @Override
            public void onRefresh() {
                textView.setText("正在刷新");
                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // With no listener set, the header still shows the refreshing state and
                // finishRefresh can still be called.
                if (onActionListener != null){
                    onActionListener.onRefresh();
                }

            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                //此处的意思是 如果true 则是出发界限了
                textView.setText(enable ? "松开刷新" : "下拉刷新");
                imageView.setVisibility(View.VISIBLE);
                // The header arrow shows as drawn until the pull passes the release point, then
                // turns 180 degrees; the footer uses the same image with the opposite rotations.
                imageView.setRotation(enable ? 180 : 0);
            }
        });

        swipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {

            @Override
            public void onLoadMore() {
                footerTextView.setText("正在加载...");
                footerImageView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.VISIBLE);
                if (onActionListener != null){
                    onActionListener.onLoadMore();
                }

            }

            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean enable) {
                footerTextView.setText(enable ? "松开加载" : "上拉加载");
                footerImageView.setVisibility(View.VISIBLE);
                footerImageView.setRotation(enable ? 0 : 180);
            }
        });

    }


    private View createFooterView() {
        // Inflated with a null parent, so any layout params on the XML root are not applied here.
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_footer, null);
        footerProgressBar = view.findViewById(R.id.footer_pb_view);
        footerImageView = view.findViewById(R.id.footer_image_view);
        footerTextView = view.findViewById(R.id.footer_text_view);

        //初始化设置
        footerProgressBar.setVisibility(View.GONE);
        footerImageView.setVisibility(View.VISIBLE);
        footerImageView.setImageResource(R.mipmap.down_arrows_footer);
        footerTextView.setText("上拉加载更多...");
        return view;
    }


    /**
     * 创建头部刷新的view
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.layout_head, null);
        progressBar = view.findViewById(R.id.pb_view);
        textView = view.findViewById(R.id.text_view);
        textView.setText("下拉刷新");
        imageView = (ImageView) view.findViewById(R.id.image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.mipmap.down_arrows_footer);
        progressBar.setVisibility(View.GONE);

        return view;
    }

    public void finishRefresh(){
        // The header arrow stays hidden after this; the next onPullEnable shows it again.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    public void finishLoadMore(){
        footerImageView.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.GONE);
        // Unlike finishRefresh, this restores the arrow at once; the footer label changes again
        // only on the next onPushEnable.
        swipeRefreshLayout.setLoadMore(false);
    }

    public void setOnActionListener(OnActionListener onActionListener){
        // Replaces any earlier listener; passing null turns forwarding off.
        this.onActionListener = onActionListener;
    }

    /**
     * Its methods are called only after the handler has switched the matching header or footer to
     * its busy state.
     */
    public interface OnActionListener{
        public void onRefresh();
        public void onLoadMore();
    }

}
