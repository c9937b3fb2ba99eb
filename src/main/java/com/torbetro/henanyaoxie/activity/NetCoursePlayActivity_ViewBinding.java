/*
 * Binds NetCoursePlayActivity's view fields to views found by id under a root view, and sends
 * clicks on six of those views to the activity's onClick. The two-argument constructor looks up
 * each required view, casts it to the field's type, and for the clickable ones keeps the raw view
 * in a field and attaches a debouncing listener. unbind undoes this: it nulls the activity's view
 * fields, then detaches and forgets each stored clickable view. Construct once per activity
 * instance; unbind may succeed only once.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.HotspotSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

public class NetCoursePlayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards is how a second unbind is detected.
   */
  private NetCoursePlayActivity target;

  /**
   * Each of these six fields keeps a clickable view only so unbind can remove its listener; tvBack
   * and imgBack are kept here even though the activity has no field for them.
   */
  private View view2131231122;

  private View view2131231107;

  private View view2131231324;

  private View view2131231758;

  private View view2131231403;

  private View view2131231029;

  public NetCoursePlayActivity_ViewBinding(NetCoursePlayActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public NetCoursePlayActivity_ViewBinding(final NetCoursePlayActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails at once with the quoted field name, so a layout
    // change that drops or retypes a view breaks binding rather than leaving a null field.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'mTvCourseName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Found as a plain View first and cast separately, so the same reference can both fill the
    // typed field and receive the listener.
    view = Utils.findRequiredView(source, R.id.imgPayer, "field 'mImgPayer' and method 'onClick'");
    target.mImgPayer = Utils.castView(view, R.id.imgPayer, "field 'mImgPayer'", ImageView.class);
    view2131231122 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, so the activity must tell the views apart
        // by id.
        target.onClick(p0);
      }
    });
    target.mSkbProgress = Utils.findRequiredViewAsType(source, R.id.skbProgress, "field 'mSkbProgress'", HotspotSeekBar.class);
    view = Utils.findRequiredView(source, R.id.imgScreen, "field 'mImgScreen' and method 'onClick'");
    target.mImgScreen = Utils.castView(view, R.id.imgScreen, "field 'mImgScreen'", ImageView.class);
    view2131231107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVideo, "field 'mRlVideo' and method 'onClick'");
    target.mRlVideo = Utils.castView(view, R.id.rlVideo, "field 'mRlVideo'", RelativeLayout.class);
    view2131231324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tvPlayTime, "field 'mTvPlayTime'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'mTvTotalTime'", TextView.class);
    target.mAvi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'mAvi'", AVLoadingIndicatorView.class);
    target.mRlPlay = Utils.findRequiredViewAsType(source, R.id.rlPlay, "field 'mRlPlay'", RelativeLayout.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mTvVideoName = Utils.findRequiredViewAsType(source, R.id.tvVideoName, "field 'mTvVideoName'", TextView.class);
    target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'mLLEmpty'", LinearLayout.class);
    target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvEmptyButton, "field 'mTvEmptyButton' and method 'onClick'");
    target.mTvEmptyButton = Utils.castView(view, R.id.tvEmptyButton, "field 'mTvEmptyButton'", TextView.class);
    view2131231758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvBack is only a click source, with no field on the activity, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClick'");
    view2131231403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NetCoursePlayActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the listener fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a call that re-enters unbind hits the guard.
    this.target = null;

    target.mSurfaceView = null;
    target.mTvCourseName = null;
    target.mRecyclerView = null;
    target.mImgPayer = null;
    target.mSkbProgress = null;
    target.mImgScreen = null;
    target.mRlVideo = null;
    target.mTvPlayTime = null;
    target.mTvTotalTime = null;
    target.mAvi = null;
    target.mRlPlay = null;
    target.mLlContent = null;
    target.mTvVideoName = null;
    target.mLLEmpty = null;
    target.mImgEmpty = null;
    target.mTvEmptyTip = null;
    target.mTvEmptyButton = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // the activity reachable after unbind.
    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131231324.setOnClickListener(null);
    view2131231324 = null;
    view2131231758.setOnClickListener(null);
    view2131231758 = null;
    view2131231403.setOnClickListener(null);
    view2131231403 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
  }
}
