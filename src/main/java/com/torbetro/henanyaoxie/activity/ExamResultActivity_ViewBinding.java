/*
 * Connects ExamResultActivity's view fields and its back-button handler to the inflated layout,
 * and undoes that on unbind. The constructor finds each id in the source view, assigns it to the
 * activity field, and routes clicks on imgBack to the activity's onClick. unbind nulls the same
 * fields and detaches the listener.
 */
package com.torbetro.henanyaoxie.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class ExamResultActivity_ViewBinding implements Unbinder {
  private ExamResultActivity target;

  private View imgBackView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public ExamResultActivity_ViewBinding(ExamResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExamResultActivity_ViewBinding(final ExamResultActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type. The quoted
    // text names the field in that error.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlTitle'", RelativeLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'mTvTime'", TextView.class);
    target.mTvUseTime = Utils.findRequiredViewAsType(source, R.id.tvUseTime, "field 'mTvUseTime'", TextView.class);
    target.mTvExamNum = Utils.findRequiredViewAsType(source, R.id.tvExamNum, "field 'mTvExamNum'", TextView.class);
    target.mTvExamState = Utils.findRequiredViewAsType(source, R.id.tvExamState, "field 'mTvExamState'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'mTvScore'", TextView.class);
    target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tvCredit, "field 'mTvCredit'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'mTvTip'", TextView.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tvExamName, "field 'mTvExamName'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, then forwards
    // the click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExamResultActivity target = this.target;
    // Unbinding works once only: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvTime = null;
    target.mTvUseTime = null;
    target.mTvExamNum = null;
    target.mTvExamState = null;
    target.mTvScore = null;
    target.mTvCredit = null;
    target.mTvTip = null;
    target.mTvExamName = null;
    target.result = null;

    // Removing the listener releases the anonymous class, which holds a reference to the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
