/*
 * Binds the views of ForgetPwdActivity's layout into the activity's fields and sends taps on three
 * of them to the activity's onClick. The constructor looks up each view by id under a root view
 * and assigns it, and unbind later clears the same fields and detaches the listeners. The
 * one-argument constructor uses the window's decor view as that root. The binding can be unbound
 * only once, because a second call finds the target already cleared and throws.
 */
package com.torbetro.henanyaoxie.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.view.TimerButton;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * These three views get click listeners, so they are kept here until unbind can detach those
   * listeners again.
   */
  private View timerButtonView;
  private View imgBackView;
  private View tvSubmitView;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // The lookups search the decor view, so the activity's layout has to be set already, or the
    // required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.viewLine, "field 'mViewLine'");
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'mEtPhone'", EditText.class);
    target.mViewPhone = Utils.findRequiredView(source, R.id.viewPhone, "field 'mViewPhone'");
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'mEtCode'", EditText.class);
    // The timer button is both a field and a click target, so it is found once, cast to
    // TimerButton, and stored for unbind.
    view = Utils.findRequiredView(source, R.id.timerButton, "field 'mTimerButton' and method 'onClick'");
    target.mTimerButton = Utils.castView(view, R.id.timerButton, "field 'mTimerButton'", TimerButton.class);
    timerButtonView = view;
    // ButterKnife's debouncing listener ignores a click that arrives straight after another one it
    // has just handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewCode = Utils.findRequiredView(source, R.id.viewCode, "field 'mViewCode'");
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'mEtPwd'", EditText.class);
    target.mViewPwd = Utils.findRequiredView(source, R.id.viewPwd, "field 'mViewPwd'");
    target.mEtPwdAgain = Utils.findRequiredViewAsType(source, R.id.etPwdAgain, "field 'mEtPwdAgain'", EditText.class);
    target.mViewPwdAgain = Utils.findRequiredView(source, R.id.viewPwdAgain, "field 'mViewPwdAgain'");
    target.mEtIdCard = Utils.findRequiredViewAsType(source, R.id.etIdCard, "field 'mEtIdCard'", EditText.class);
    target.mViewIdCard = Utils.findRequiredView(source, R.id.viewIdCard, "field 'mViewIdCard'");
    // The back image and the submit text only route clicks to onClick and fill no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // The target is read and cleared before any field is reset, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mViewLine = null;
    target.mEtPhone = null;
    target.mViewPhone = null;
    target.mEtCode = null;
    target.mTimerButton = null;
    target.mViewCode = null;
    target.mEtPwd = null;
    target.mViewPwd = null;
    target.mEtPwdAgain = null;
    target.mViewPwdAgain = null;
    target.mEtIdCard = null;
    target.mViewIdCard = null;

    // Each anonymous listener holds the activity through the captured target, so clearing the
    // listeners drops those references from the views.
    timerButtonView.setOnClickListener(null);
    timerButtonView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
