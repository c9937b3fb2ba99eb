/*
 * Connects ExamFinishActivity to its layout by looking up each view by id and assigning it to the
 * matching field. It also wires the back icon to the activity's onClick through a debouncing
 * listener. unbind reverses all of this once, clearing the fields and the listener, and throws if
 * it is called a second time.
 */
package com.torbetro.henanyaoxie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class ExamFinishActivity_ViewBinding implements Unbinder {
  private ExamFinishActivity target;

  private View imgBackView;

  public ExamFinishActivity_ViewBinding(ExamFinishActivity target) {
    // With only an activity, the window's decor view is the root used to find every view.
    this(target, target.getWindow().getDecorView());
  }

  public ExamFinishActivity_ViewBinding(ExamFinishActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view is not a
    // TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvExamName = Utils.findRequiredViewAsType(source, R.id.tvExamName, "field 'mTvExamName'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tvExamResultTip, "field 'mTvTip'", TextView.class);
    target.mTvTTime = Utils.findRequiredViewAsType(source, R.id.tvTTime, "field 'mTvTTime'", TextView.class);
    target.mTvUTime = Utils.findRequiredViewAsType(source, R.id.tvUTime, "field 'mTvUTime'", TextView.class);
    target.mTvENum = Utils.findRequiredViewAsType(source, R.id.tvENum, "field 'mTvENum'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tvEState, "field 'mTvState'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tvEScore, "field 'mTvScore'", TextView.class);
    target.mTvCredit = Utils.findRequiredViewAsType(source, R.id.tvECredit, "field 'mTvCredit'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    // The debouncing listener ignores taps that follow too quickly on one another before it
    // forwards the tap to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExamFinishActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvExamName = null;
    target.mTvTip = null;
    target.mTvTTime = null;
    target.mTvUTime = null;
    target.mTvENum = null;
    target.mTvState = null;
    target.mTvScore = null;
    target.mTvCredit = null;

    // Detaching the listener drops its reference to the activity, so the view no longer keeps it
    // alive.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
