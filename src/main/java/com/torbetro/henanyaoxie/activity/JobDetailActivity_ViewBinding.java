/*
 * Connects JobDetailActivity's annotated fields to the views found by id under a source view, and
 * sends clicks on the submit button and the back image to the activity's onClick. Each lookup is
 * required, so a missing id or a view of the wrong type raises an error that names the field.
 * unbind nulls every field and detaches both click listeners; it may run only once.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.CircleImageView;
import com.torbetro.henanyaoxie.view.FlowLayout;

public class JobDetailActivity_ViewBinding implements Unbinder {
  private JobDetailActivity target;

  /**
   * Kept so that unbind can remove the submit button's click listener.
   */
  private View view2131297196;

  /**
   * Same for the back image, which has no field in the activity and is reached only here.
   */
  private View view2131296602;

  @UiThread
  public JobDetailActivity_ViewBinding(JobDetailActivity target) {
    // Binds against the window's decor view, so any id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobDetailActivity_ViewBinding(final JobDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", FlowLayout.class);
    // The submit view is first looked up as a plain View to attach the listener, then cast to
    // TextView for the field; the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'mTvSubmit' and method 'onClick'");
    target.mTvSubmit = Utils.castView(view, R.id.tvSubmit, "field 'mTvSubmit'", TextView.class);
    view2131297196 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it forwards the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvJobName = Utils.findRequiredViewAsType(source, R.id.tvJobName, "field 'mTvJobName'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'mTvAmount'", TextView.class);
    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tvCompany, "field 'mTvCompany'", TextView.class);
    target.mTvRequire = Utils.findRequiredViewAsType(source, R.id.tvRequire, "field 'mTvRequire'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'mTvNum'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", TextView.class);
    target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'mTvCompanyName'", TextView.class);
    target.mTvCompanyDetail = Utils.findRequiredViewAsType(source, R.id.tvCompanyDetail, "field 'mTvCompanyDetail'", TextView.class);
    target.mTvJobDetail = Utils.findRequiredViewAsType(source, R.id.tvJobDetail, "field 'mTvJobDetail'", TextView.class);
    target.mTvJobRequire = Utils.findRequiredViewAsType(source, R.id.tvJobRequire, "field 'mTvJobRequire'", TextView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLLEmpty'", LinearLayout.class);
    target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
    target.mTvEmptyButton = Utils.findRequiredViewAsType(source, R.id.tvEmptyButton, "field 'mTvEmptyButton'", TextView.class);
    target.mImgCompany = Utils.findRequiredViewAsType(source, R.id.imgCompany, "field 'mImgCompany'", CircleImageView.class);
    // imgBack is bound only for its click.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    JobDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mFlowLayout = null;
    target.mTvSubmit = null;
    target.mTvJobName = null;
    target.mTvAmount = null;
    target.mTvCompany = null;
    target.mTvRequire = null;
    target.mTvNum = null;
    target.mTvAddress = null;
    target.mTvCompanyName = null;
    target.mTvCompanyDetail = null;
    target.mTvJobDetail = null;
    target.mTvJobRequire = null;
    target.mNestedScrollView = null;
    target.mLLEmpty = null;
    target.mImgEmpty = null;
    target.mTvEmptyTip = null;
    target.mTvEmptyButton = null;
    target.mImgCompany = null;

    // The anonymous listeners hold target, so clearing them removes the views' references back to
    // the activity.
    view2131297196.setOnClickListener(null);
    view2131297196 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
  }
}
