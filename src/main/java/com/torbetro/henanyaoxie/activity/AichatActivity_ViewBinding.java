/*
 * Binds the AichatActivity views to its fields and routes clicks on four of them to the activity's
 * onClick, then undoes this in unbind. The constructor looks up each id under the source view,
 * failing if a required view is missing or has the wrong type. The four clickable views are also
 * kept here so unbind can detach their listeners. unbind clears the target's view fields and
 * listeners and throws if it is called a second time.
 */
package com.torbetro.henanyaoxie.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class AichatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AichatActivity target;

  /**
   * The clickable views are held only so unbind can remove the listeners set in the constructor.
   */
  private View imgBackView;

  private View imgTitleRightView;

  private View imgSendView;

  private View tvSceneTypeView;

  public AichatActivity_ViewBinding(AichatActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AichatActivity_ViewBinding(final AichatActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'mRootLayout'", RelativeLayout.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlTitle'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = Utils.castView(view, R.id.imgBack, "field 'mImgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores further clicks until the reset it posts after a click has
    // run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgTitleRight, "field 'mImgTitleRight' and method 'onClick'");
    target.mImgTitleRight = Utils.castView(view, R.id.imgTitleRight, "field 'mImgTitleRight'", ImageView.class);
    imgTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // mViewStatus is bound as a plain View, so no type cast is checked for it.
    target.mViewStatus = Utils.findRequiredView(source, R.id.viewStatus, "field 'mViewStatus'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'mEtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgSend, "field 'mImgSend' and method 'onClick'");
    target.mImgSend = Utils.castView(view, R.id.imgSend, "field 'mImgSend'", ImageView.class);
    imgSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSceneType, "field 'mTvSceneType' and method 'onClick'");
    target.mTvSceneType = Utils.castView(view, R.id.tvSceneType, "field 'mTvSceneType'", TextView.class);
    tvSceneTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlBottomInput = Utils.findRequiredViewAsType(source, R.id.llBottomInput, "field 'mLlBottomInput'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AichatActivity target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mRlTitle = null;
    target.mTvTitle = null;
    target.mImgBack = null;
    target.mImgTitleRight = null;
    target.mViewStatus = null;
    target.mRecyclerView = null;
    target.mEtInput = null;
    target.mImgSend = null;
    target.mTvSceneType = null;
    target.mLlBottomInput = null;

    // Detaching the listeners stops the views from keeping references to the activity through
    // them.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgTitleRightView.setOnClickListener(null);
    imgTitleRightView = null;
    imgSendView.setOnClickListener(null);
    imgSendView = null;
    tvSceneTypeView.setOnClickListener(null);
    tvSceneTypeView = null;
  }
}
