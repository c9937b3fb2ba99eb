/*
 * Connects HomepageFragment to its layout: the constructor looks up six required views by id into
 * the fragment's fields. It also attaches debounced click listeners to four more views, and all of
 * them forward to the fragment's onClick. unbind reverses this once, nulling the fields and
 * detaching the listeners; a second call throws IllegalStateException.
 */
package com.torbetro.henanyaoxie.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.ScrollTextView;
import com.stx.xhb.xbanner.XBanner;

public class HomepageFragment_ViewBinding implements Unbinder {
    private HomepageFragment target;

    /**
     * The fragment does not store the four click-only views, so these references are how unbind
     * reaches them to remove their listeners.
     */
    private View tvSocietyView;
    private View tvNewsView;
    private View tvQCreditView;
    private View tvEnrollView;

    public HomepageFragment_ViewBinding(final HomepageFragment target, View source) {
        this.target = target;

        // Each lookup throws with the quoted description if the id is missing or the view has
        // another type, so the layout must contain every one of them.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", XBanner.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecyclerViewSelect = Utils.findRequiredViewAsType(source, R.id.recyclerViewSelect, "field 'mRecyclerViewSelect'", RecyclerView.class);
        target.mScrollTextView = Utils.findRequiredViewAsType(source, R.id.scrollTextView, "field 'mScrollTextView'", ScrollTextView.class);
        target.mLlNotice = Utils.findRequiredViewAsType(source, R.id.llNotice, "field 'mLlNotice'", LinearLayout.class);
        target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'mRlTop'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tvSociety, "method 'onClick'");
        tvSocietyView = view;
        // DebouncingOnClickListener ignores further clicks on this or any other debounced view
        // until the main thread runs its posted re-enable, so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // All four views share the fragment's single onClick, which gets the clicked view
                // so it can tell them apart.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNews, "method 'onClick'");
        tvNewsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvQCredit, "method 'onClick'");
        tvQCreditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEnroll, "method 'onClick'");
        tvEnrollView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        HomepageFragment target = this.target;
        // target is nulled first, so a later unbind hits this check instead of clearing a second
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBanner = null;
        target.mRecyclerView = null;
        target.mRecyclerViewSelect = null;
        target.mScrollTextView = null;
        target.mLlNotice = null;
        target.mRlTop = null;

        // Removing the listeners drops the fragment reference they captured; the views are then
        // forgotten as well.
        tvSocietyView.setOnClickListener(null);
        tvSocietyView = null;
        tvNewsView.setOnClickListener(null);
        tvNewsView = null;
        tvQCreditView.setOnClickListener(null);
        tvQCreditView = null;
        tvEnrollView.setOnClickListener(null);
        tvEnrollView = null;
    }
}
