/*
 * Connects ApplyMakeupActivity's views to its fields and routes their clicks to its onClick. The
 * constructor looks up each view by id under the given root, throwing if a required view is
 * absent. It keeps the views that get listeners and wires each one to target.onClick through a
 * debouncing listener. unbind reverses this by clearing the activity's fields and every listener,
 * and it works only once.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class ApplyMakeupActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private ApplyMakeupActivity target;

  /**
   * Kept only so unbind can remove the click listeners set on them.
   */
  private View tvChoosePicView;
  private View ivPictureView;
  private View llYearView;
  private View imgBackView;
  private View tvDownloadView;
  private View tvApplyView;

  @UiThread
  public ApplyMakeupActivity_ViewBinding(ApplyMakeupActivity target) {
    // The lookup root defaults to the activity's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyMakeupActivity_ViewBinding(final ApplyMakeupActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // The description names the field and method, so a missing view gives a readable error.
    view = Utils.findRequiredView(source, R.id.tvChoosePic, "field 'mTvChoosePic' and method 'onClick'");
    target.mTvChoosePic = Utils.castView(view, R.id.tvChoosePic, "field 'mTvChoosePic'", TextView.class);
    tvChoosePicView = view;
    // A debouncing listener ignores rapid repeat taps, so a double tap doesn't send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPicture, "field 'mIvPicture' and method 'onClick'");
    target.mIvPicture = Utils.castView(view, R.id.ivPicture, "field 'mIvPicture'", ImageView.class);
    ivPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'mTvYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llYear, "method 'onClick'");
    llYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDownload, "method 'onClick'");
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvApply, "method 'onClick'");
    tvApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyMakeupActivity target = this.target;
    // Checked first so a second call fails clearly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and listeners stops the views and the activity from holding references to
    // each other after unbind.
    target.mTvTitle = null;
    target.mTvChoosePic = null;
    target.mIvPicture = null;
    target.mTvYear = null;

    tvChoosePicView.setOnClickListener(null);
    tvChoosePicView = null;
    ivPictureView.setOnClickListener(null);
    ivPictureView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    llYearView.setOnClickListener(null);
    llYearView = null;
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    tvApplyView.setOnClickListener(null);
    tvApplyView = null;
  }
}
