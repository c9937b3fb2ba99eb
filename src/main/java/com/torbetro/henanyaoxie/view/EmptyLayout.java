/*
 * A FrameLayout that switches between an error view, an empty view, an optional loading view and a
 * caller-supplied success view by making the chosen one visible and the rest INVISIBLE. initView
 * inflates and adds the error and empty views; every show method goes through hideAll, which
 * dereferences those two, so initView must run first or a NullPointerException follows. The
 * success view is only referenced, never added here, so the caller places it in the hierarchy.
 */
package com.torbetro.henanyaoxie.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;

public class EmptyLayout extends FrameLayout {
    private View emptyView,errorView,loadingView,successView;
    private OnReloadListener listener;
    public EmptyLayout(Context context) {
        this(context,null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * No child views are created here; emptyView and errorView stay null until initView is called.
     */
    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Each call inflates and adds new copies, so calling it twice leaves two error and two empty
     * views as children while the fields point only at the latest pair.
     */
    public void initView(){
        errorView = View.inflate(getContext(), R.layout.network404_layout,null);
        TextView tvTip = (TextView) errorView.findViewById(R.id.tvTip);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnReloadListener may be called before
                // or after initView.
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        this.addView(errorView);

        emptyView = View.inflate(getContext(), R.layout.empty_view,null);
        this.addView(emptyView);

        // Both new views start hidden, so nothing shows until a show method is called.
        hideAll();
    }


    /**
     * 自定义空视图上的文字与图片
     * @param text  空视图文字
     * @param iconId    空视图图片
     */
    public void setEmptyTextAndImage(String text, @DrawableRes int iconId){
        TextView tvTip = (TextView) emptyView.findViewById(R.id.tvTip);
        tvTip.setText(text);
        ImageView imgTip = (ImageView) emptyView.findViewById(R.id.imgTip);
        imgTip.setImageResource(iconId);
    }

    /**
     * 成功view
     * @param view
     */
    public void bindSuccessView(View view){
        successView = view;
        if (successView != null) {
            successView.setVisibility(INVISIBLE);
        }
    }

    public void showSuccessView() {
        hideAll();
        if (successView != null) {
            successView.setVisibility(VISIBLE);
        }
    }

    public void showEmptyView(){
        hideAll();
        emptyView.setVisibility(VISIBLE);
    }

    public void showErrorView(){
        hideAll();
        errorView.setVisibility(VISIBLE);
    }

    /**
     * loadingView is never assigned in this class, so hideAll and both loading methods guard it.
     */
    public void showLoadingView(){
        hideAll();
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }
    public void showLoadingView(String text){
        hideAll();
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            ((TextView)loadingView.findViewById(R.id.tvTip)).setText(text);
        }
    }
    public void hideAll(){
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
        }
        errorView.setVisibility(INVISIBLE);
        emptyView.setVisibility(INVISIBLE);
        if (successView != null) {
            successView.setVisibility(INVISIBLE);
        }
    }

    public void setOnReloadListener(OnReloadListener listener){
        this.listener = listener;
    }

    public interface OnReloadListener{
        void onReload();
    }
}
