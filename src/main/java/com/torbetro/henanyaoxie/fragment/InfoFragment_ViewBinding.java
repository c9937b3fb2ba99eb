/*
 * Binds InfoFragment's refresh layout, list and empty-state views from the root view. Clicks on
 * the empty-state button go through a debounced listener to the fragment's onClick. unbind clears
 * all of this once and throws on a repeat call.
 */
package com.torbetro.henanyaoxie.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

public class InfoFragment_ViewBinding implements Unbinder {
    private InfoFragment target;

    private View tvEmptyButtonView;

    public InfoFragment_ViewBinding(final InfoFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SuperSwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLLEmpty'", LinearLayout.class);
        target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
        View view;
        // This view is both a field and a click source, so it is looked up once and then cast to
        // TextView, which fails if it has another type.
        view = Utils.findRequiredView(source, R.id.tvEmptyButton, "field 'mTvEmptyButton' and method 'onClick'");
        target.mTvEmptyButton = Utils.castView(view, R.id.tvEmptyButton, "field 'mTvEmptyButton'", TextView.class);
        // Kept separately because unbind nulls mTvEmptyButton on the fragment before it removes
        // the listener.
        tvEmptyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        InfoFragment target = this.target;
        // A second unbind throws here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
        target.mLLEmpty = null;
        target.mImgEmpty = null;
        target.mTvEmptyTip = null;
        target.mTvEmptyButton = null;

        tvEmptyButtonView.setOnClickListener(null);
        tvEmptyButtonView = null;
    }
}
