/*
 * Connects BaseInfoFragment's thirteen TextView fields to the views in its layout and disconnects
 * them again. The constructor is reached through ButterKnife.bind and looks up each id in the
 * given root view. unbind nulls the same fields, so the fragment holds no views after
 * onDestroyView.
 */
package com.torbetro.henanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class BaseInfoFragment_ViewBinding implements Unbinder {
  private BaseInfoFragment target;

  public BaseInfoFragment_ViewBinding(BaseInfoFragment target, View source) {
    // target is kept only so unbind knows which fragment's fields to clear.
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not a TextView, throws with the
    // quoted field name in the message instead of leaving a null field.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'mTvPhone'", TextView.class);
    target.mTvIdCard = Utils.findRequiredViewAsType(source, R.id.tvIdCard, "field 'mTvIdCard'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'mTvType'", TextView.class);
    target.mTvEmial = Utils.findRequiredViewAsType(source, R.id.tvEmial, "field 'mTvEmial'", TextView.class);
    target.mTvWorkUnit = Utils.findRequiredViewAsType(source, R.id.tvWorkUnit, "field 'mTvWorkUnit'", TextView.class);
    target.mTvWorkAd = Utils.findRequiredViewAsType(source, R.id.tvWorkAd, "field 'mTvWorkAd'", TextView.class);
    target.mTvEdu = Utils.findRequiredViewAsType(source, R.id.tvEdu, "field 'mTvEdu'", TextView.class);
    target.mTvSpecialty = Utils.findRequiredViewAsType(source, R.id.tvSpecialty, "field 'mTvSpecialty'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'mTvSchool'", TextView.class);
    target.mTvEthnic = Utils.findRequiredViewAsType(source, R.id.tvEthnic, "field 'mTvEthnic'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
    target.mTvSpStatus = Utils.findRequiredViewAsType(source, R.id.tvSpStatus, "field 'mTvSpStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseInfoFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer refers to the fragment once
    // unbind returns.
    this.target = null;

    target.mTvName = null;
    target.mTvPhone = null;
    target.mTvIdCard = null;
    target.mTvType = null;
    target.mTvEmial = null;
    target.mTvWorkUnit = null;
    target.mTvWorkAd = null;
    target.mTvEdu = null;
    target.mTvSpecialty = null;
    target.mTvSchool = null;
    target.mTvEthnic = null;
    target.mTvLevel = null;
    target.mTvSpStatus = null;
  }
}
