/*
 * Wires an activity's views and click handlers to its layout, in the style of ButterKnife's view
 * binding. The constructor looks up each view by id under a root view, stores it in the activity's
 * fields and points the click listeners of four views at the activity's single onClick method. It
 * keeps its own references to those four clickable views so that unbind can detach their listeners
 * later. Bind once after the layout is in place, then call unbind once; a second unbind throws.
 */
package com.torbetro.henanyaoxie.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class EditPersionInfoActivity_ViewBinding implements Unbinder {
  private EditPersionInfoActivity target;

  /**
   * These four view fields exist only so unbind can remove the click listeners it attached; the
   * activity holds none of them for imgBack.
   */
  private View imgNeedView;

  private View imgNoNeedView;

  private View btnSaveView;

  private View imgBackView;

  /**
   * Searches under the window's decor view, so the activity's content view must already be set or
   * every required lookup below fails.
   */
  public EditPersionInfoActivity_ViewBinding(EditPersionInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is not found under source or the view has the wrong
   * type; the quoted text only names the field or method in that error message.
   */
  public EditPersionInfoActivity_ViewBinding(final EditPersionInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'mEtName'", EditText.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.etNumber, "field 'mEtNumber'", EditText.class);
    target.mEtCard = Utils.findRequiredViewAsType(source, R.id.etCard, "field 'mEtCard'", EditText.class);
    target.mSpType = Utils.findRequiredViewAsType(source, R.id.spType, "field 'mSpType'", Spinner.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtWork = Utils.findRequiredViewAsType(source, R.id.etWork, "field 'mEtWork'", EditText.class);
    target.mSpEdu = Utils.findRequiredViewAsType(source, R.id.spEdu, "field 'mSpEdu'", Spinner.class);
    target.mEtSpecialty = Utils.findRequiredViewAsType(source, R.id.etSpecialty, "field 'mEtSpecialty'", EditText.class);
    target.mEtSchool = Utils.findRequiredViewAsType(source, R.id.etSchool, "field 'mEtSchool'", EditText.class);
    target.mSpEthnic = Utils.findRequiredViewAsType(source, R.id.spEthnic, "field 'mSpEthnic'", Spinner.class);
    target.mSpLevel = Utils.findRequiredViewAsType(source, R.id.spLevel, "field 'mSpLevel'", Spinner.class);
    target.mSpPolitics = Utils.findRequiredViewAsType(source, R.id.spPolitics, "field 'mSpPolitics'", Spinner.class);
    // For a view that is both a field and a click source, it is found once as a plain View, then
    // cast for the field, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.imgNeed, "field 'mImgNeed' and method 'onClick'");
    target.mImgNeed = Utils.castView(view, R.id.imgNeed, "field 'mImgNeed'", ImageView.class);
    imgNeedView = view;
    // All four listeners forward to the same target.onClick, so that method must tell the clicks
    // apart by the view it receives; the debouncing listener filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgNoNeed, "field 'mImgNoNeed' and method 'onClick'");
    target.mImgNoNeed = Utils.castView(view, R.id.imgNoNeed, "field 'mImgNoNeed'", ImageView.class);
    imgNoNeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpProvince = Utils.findRequiredViewAsType(source, R.id.spProvince, "field 'mSpProvince'", Spinner.class);
    target.mSpCity = Utils.findRequiredViewAsType(source, R.id.spCity, "field 'mSpCity'", Spinner.class);
    target.mSpArea = Utils.findRequiredViewAsType(source, R.id.spArea, "field 'mSpArea'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imgBack is bound only for its click and has no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditPersionInfoActivity target = this.target;
    // Clearing this.target first makes any later call fail here instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mEtName = null;
    target.mEtNumber = null;
    target.mEtCard = null;
    target.mSpType = null;
    target.mEtEmail = null;
    target.mEtWork = null;
    target.mSpEdu = null;
    target.mEtSpecialty = null;
    target.mEtSchool = null;
    target.mSpEthnic = null;
    target.mSpLevel = null;
    target.mSpPolitics = null;
    target.mImgNeed = null;
    target.mImgNoNeed = null;
    target.mSpProvince = null;
    target.mSpCity = null;
    target.mSpArea = null;
    target.mBtnSave = null;

    // Removing the listeners stops these views from keeping the anonymous listeners, and through
    // them the activity, reachable after unbinding.
    imgNeedView.setOnClickListener(null);
    imgNeedView = null;
    imgNoNeedView.setOnClickListener(null);
    imgNoNeedView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
