/*
 * Binds PayProofActivity's eighteen annotated view fields to views found by id under a root view,
 * and sends clicks on the back image to the activity's onClick. The two-argument constructor looks
 * up and casts each required view, keeping imgBack in a field only so its listener can be removed
 * later. unbind nulls the activity's fields, detaches that listener and may succeed only once.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class PayProofActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private PayProofActivity target;

  /**
   * The back view has no field on the activity, so it is kept here solely for listener removal in
   * unbind.
   */
  private View view2131231029;

  public PayProofActivity_ViewBinding(PayProofActivity target) {
    // Searches from the window's decor view, so all ids must lie in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public PayProofActivity_ViewBinding(final PayProofActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a mismatched view type fails binding at once with the quoted field name,
    // rather than leaving a null field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mImgNeedProof = Utils.findRequiredViewAsType(source, R.id.imgNeedProof, "field 'mImgNeedProof'", ImageView.class);
    target.mImgNoProof = Utils.findRequiredViewAsType(source, R.id.imgNoProof, "field 'mImgNoProof'", ImageView.class);
    target.mImgUnit = Utils.findRequiredViewAsType(source, R.id.imgUnit, "field 'mImgUnit'", ImageView.class);
    target.mImgPersion = Utils.findRequiredViewAsType(source, R.id.imgPersion, "field 'mImgPersion'", ImageView.class);
    target.mTvUnitName = Utils.findRequiredViewAsType(source, R.id.tvUnitName, "field 'mTvUnitName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvExpress = Utils.findRequiredViewAsType(source, R.id.tvExpress, "field 'mTvExpress'", TextView.class);
    target.mTvExpressNum = Utils.findRequiredViewAsType(source, R.id.tvExpressNum, "field 'mTvExpressNum'", TextView.class);
    target.mImgNeedE = Utils.findRequiredViewAsType(source, R.id.imgNeedE, "field 'mImgNeedE'", ImageView.class);
    target.mImgNeedNoE = Utils.findRequiredViewAsType(source, R.id.imgNeedNoE, "field 'mImgNeedNoE'", ImageView.class);
    target.mLLDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.llDefaultEmpty, "field 'mLLDefaultEmpty'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mLLExpress = Utils.findRequiredViewAsType(source, R.id.llExpress, "field 'mLLExpress'", LinearLayout.class);
    target.mTvExpressInfo = Utils.findRequiredViewAsType(source, R.id.tvExpressInfo, "field 'mTvExpressInfo'", TextView.class);
    target.mLlTaxpayers_num = Utils.findRequiredViewAsType(source, R.id.llTaxpayers_num, "field 'mLlTaxpayers_num'", LinearLayout.class);
    target.mTvTaxpayersNum = Utils.findRequiredViewAsType(source, R.id.tvTaxpayersNum, "field 'mTvTaxpayersNum'", TextView.class);
    target.mTvDefaultEmpty = Utils.findRequiredViewAsType(source, R.id.tvDefaultEmpty, "field 'mTvDefaultEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    view2131231029 = view;
    // The debouncing listener ignores a repeat click that comes before the first is handled, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayProofActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mImgNeedProof = null;
    target.mImgNoProof = null;
    target.mImgUnit = null;
    target.mImgPersion = null;
    target.mTvUnitName = null;
    target.mRecyclerView = null;
    target.mTvExpress = null;
    target.mTvExpressNum = null;
    target.mImgNeedE = null;
    target.mImgNeedNoE = null;
    target.mLLDefaultEmpty = null;
    target.mScrollView = null;
    target.mLLExpress = null;
    target.mTvExpressInfo = null;
    target.mLlTaxpayers_num = null;
    target.mTvTaxpayersNum = null;
    target.mTvDefaultEmpty = null;

    // The listener captures the activity, so removing it keeps the back view from holding the
    // activity after unbind.
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
  }
}
