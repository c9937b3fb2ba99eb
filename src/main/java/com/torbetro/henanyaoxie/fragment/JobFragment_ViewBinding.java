/*
 * Binds JobFragment's layout into nine view fields, including the city label, the refresh layout
 * and the empty-state views. It adds click listeners on the city label, the empty-state button and
 * the job image, and all three forward to the fragment's one onClick. Lookups run in the order
 * written, so the first missing or mistyped id stops construction with its quoted description.
 * unbind may run once; it nulls the fields, then detaches the three listeners through the
 * references kept here.
 */
package com.torbetro.henanyaoxie.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

public class JobFragment_ViewBinding implements Unbinder {
    private JobFragment target;

    /**
     * Two of these views are also fragment fields, but unbind nulls those fields first, and imgJob
     * has no field at all, so the binding keeps its own references.
     */
    private View tvCityView;
    private View tvEmptyButtonView;
    private View imgJobView;

    public JobFragment_ViewBinding(final JobFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // tvCity is found once, cast into mTvCity and given the listener, so the field and the
        // click source are the same view.
        view = Utils.findRequiredView(source, R.id.tvCity, "field 'mTvCity' and method 'onClick'");
        target.mTvCity = Utils.castView(view, R.id.tvCity, "field 'mTvCity'", TextView.class);
        tvCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'mRlTop'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SuperSwipeRefreshLayout.class);
        target.mLLContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLLContent'", LinearLayout.class);
        target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLLEmpty'", LinearLayout.class);
        target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
        target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvEmptyButton, "field 'mTvEmptyButton' and method 'onClick'");
        target.mTvEmptyButton = Utils.castView(view, R.id.tvEmptyButton, "field 'mTvEmptyButton'", TextView.class);
        tvEmptyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgJob, "method 'onClick'");
        imgJobView = view;
        // Each listener captures the final target, which is why unbind must remove them all to
        // release the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        JobFragment target = this.target;
        // The first unbind nulls target, so a repeat call throws here instead of touching stale
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvCity = null;
        target.mRlTop = null;
        target.mRefreshLayout = null;
        target.mLLContent = null;
        target.mLLEmpty = null;
        target.mImgEmpty = null;
        target.mTvEmptyTip = null;
        target.mTvEmptyButton = null;

        tvCityView.setOnClickListener(null);
        tvCityView = null;
        tvEmptyButtonView.setOnClickListener(null);
        tvEmptyButtonView = null;
        imgJobView.setOnClickListener(null);
        imgJobView = null;
    }
}
