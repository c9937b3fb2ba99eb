/*
 * Connects FaceCourseChooseDetailActivity to its layout. The constructor looks up each annotated
 * view by id, assigns it to the matching activity field, and attaches debounced click listeners
 * that all forward to the activity's single onClick. unbind reverses this by clearing the fields
 * and detaching the listeners, and it may be called only once.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class FaceCourseChooseDetailActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a later unbind sees the null and throws.
	 */
	private FaceCourseChooseDetailActivity target;

	/**
	 * Each view that received a listener is kept so unbind can detach it.
	 */
	private View view2131297097;
	private View view2131296602;
	private View view2131297185;

	public FaceCourseChooseDetailActivity_ViewBinding(FaceCourseChooseDetailActivity target) {
		// Uses the window's decor view as the root, so any view in the activity's content can be
		// found.
		this(target, target.getWindow().getDecorView());
	}

	public FaceCourseChooseDetailActivity_ViewBinding(final FaceCourseChooseDetailActivity target, View source) {
		this.target = target;

		View view;
		// Each lookup fails with a message naming the field when the id is missing from the
		// inflated layout or has the wrong type.
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
		target.mTvRoute = Utils.findRequiredViewAsType(source, R.id.tvRoute, "field 'mTvRoute'", TextView.class);
		target.mTvEnrollTime = Utils.findRequiredViewAsType(source, R.id.tvEnrollTime, "field 'mTvEnrollTime'", TextView.class);
		target.mTvCloseTime = Utils.findRequiredViewAsType(source, R.id.tvCloseTime, "field 'mTvCloseTime'", TextView.class);
		target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", TextView.class);
		target.mLLContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLLContent'", LinearLayout.class);
		target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLLEmpty'", LinearLayout.class);
		target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
		target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
		// The empty-state button is both a field and a click target, so it is found once and then
		// cast, rather than looked up twice.
		view = Utils.findRequiredView(source, R.id.tvEmptyButton, "field 'mTvEmptyButton' and method 'onClick'");
		target.mTvEmptyButton = Utils.castView(view, R.id.tvEmptyButton, "field 'mTvEmptyButton'", TextView.class);
		view2131297097 = view;
		// DebouncingOnClickListener suppresses rapid repeat taps, which keeps a double tap from
		// starting two loads or two sign-ups.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
		view2131296602 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tvSign, "method 'onClick'");
		view2131297185 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		FaceCourseChooseDetailActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvTitle = null;
		target.mRecyclerView = null;
		target.mTvRoute = null;
		target.mTvEnrollTime = null;
		target.mTvCloseTime = null;
		target.mTvAddress = null;
		target.mLLContent = null;
		target.mLLEmpty = null;
		target.mImgEmpty = null;
		target.mTvEmptyTip = null;
		target.mTvEmptyButton = null;

		view2131297097.setOnClickListener(null);
		view2131297097 = null;
		view2131296602.setOnClickListener(null);
		view2131296602 = null;
		view2131297185.setOnClickListener(null);
		view2131297185 = null;
	}
}
