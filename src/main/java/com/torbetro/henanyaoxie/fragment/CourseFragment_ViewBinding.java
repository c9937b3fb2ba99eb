/*
 * Connects CourseFragment's view fields and click handling to its layout. The constructor looks up
 * each required view by id and casts it to the field's type. For clickable views it also installs
 * a debouncing listener that forwards to target.onClick and keeps that view in a private field.
 * unbind clears the fragment's fields, then uses the kept views to detach those listeners, so
 * nothing in the layout still points back at the fragment.
 */
package com.torbetro.henanyaoxie.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseFragment_ViewBinding implements Unbinder {
  private CourseFragment target;

  /**
   * One field per view that gets a click listener, including two with no matching fragment field;
   * unbind needs them to remove the listeners.
   */
  private View tvYearClick;
  private View tvCClick;
  private View tvEClick;
  private View imgBindPubClick;
  private View faceBindCourseClick;
  private View imgDakaClick;
  private View tvBtnClick;
  private View imgMemberIssueClick;
  private View imgDakaRegulClick;

  public CourseFragment_ViewBinding(final CourseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message, so a layout change fails at bind time rather than later as a null.
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'mRlTop'", RelativeLayout.class);
    // Reused for each clickable view: it is found once, cast into the fragment field, stored for
    // unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tvYear, "field 'mTvYear' and method 'onClick'");
    target.mTvYear = Utils.castView(view, R.id.tvYear, "field 'mTvYear'", TextView.class);
    tvYearClick = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread runs the re-enable it posts after each click, so a quick double tap reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clickable views share onClick, which must tell them apart by the view it receives.
        target.onClick(p0);
      }
    });
    // Ids and field names differ here: rvNet fills mRecyclerView, rvIssues fills mRecyclerViewOne,
    // and svRoot fills mNestedScrollView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvNet, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewOne = Utils.findRequiredViewAsType(source, R.id.rvIssues, "field 'mRecyclerViewOne'", RecyclerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.svRoot, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mLLNet = Utils.findRequiredViewAsType(source, R.id.llNet, "field 'mLLNet'", LinearLayout.class);
    target.mTvCoursePlace = Utils.findRequiredViewAsType(source, R.id.tvCoursePlace, "field 'mTvCoursePlace'", TextView.class);
    target.mTvCourseName = Utils.findRequiredViewAsType(source, R.id.tvCourseName, "field 'mTvCourseName'", TextView.class);
    target.mTvCCredit = Utils.findRequiredViewAsType(source, R.id.tvCCredit, "field 'mTvCCredit'", TextView.class);
    target.mTvCState = Utils.findRequiredViewAsType(source, R.id.tvCState, "field 'mTvCState'", TextView.class);
    target.mTvCRute = Utils.findRequiredViewAsType(source, R.id.tvCRute, "field 'mTvCRute'", TextView.class);
    target.mTvCTime = Utils.findRequiredViewAsType(source, R.id.tvCTime, "field 'mTvCTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvC, "field 'mTvC' and method 'onClick'");
    target.mTvC = Utils.castView(view, R.id.tvC, "field 'mTvC'", TextView.class);
    tvCClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvETime = Utils.findRequiredViewAsType(source, R.id.tvETime, "field 'mTvETime'", TextView.class);
    target.mTvEState = Utils.findRequiredViewAsType(source, R.id.tvEState, "field 'mTvEState'", TextView.class);
    target.mTvEResult = Utils.findRequiredViewAsType(source, R.id.tvEResult, "field 'mTvEResult'", TextView.class);
    // The tvAsset id, not a tvECredit id, fills mTvECredit.
    target.mTvECredit = Utils.findRequiredViewAsType(source, R.id.tvAsset, "field 'mTvECredit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvE, "field 'mTvE' and method 'onClick'");
    target.mTvE = Utils.castView(view, R.id.tvE, "field 'mTvE'", TextView.class);
    tvEClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBindPub, "field 'imgBindPub' and method 'onClick'");
    target.imgBindPub = Utils.castView(view, R.id.imgBindPub, "field 'imgBindPub'", ImageView.class);
    imgBindPubClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_bind_course, "field 'face_bind_course' and method 'onClick'");
    target.face_bind_course = Utils.castView(view, R.id.face_bind_course, "field 'face_bind_course'", TextView.class);
    faceBindCourseClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tvCouseNoStart id fills mTvNoStart.
    target.mTvNoStart = Utils.findRequiredViewAsType(source, R.id.tvCouseNoStart, "field 'mTvNoStart'", TextView.class);
    // The layout id is imgDake while the field is mImgDaka.
    view = Utils.findRequiredView(source, R.id.imgDake, "field 'mImgDaka' and method 'onClick'");
    target.mImgDaka = Utils.castView(view, R.id.imgDake, "field 'mImgDaka'", ImageView.class);
    imgDakaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCouseTip = Utils.findRequiredViewAsType(source, R.id.tvCouseTip, "field 'mTvCouseTip'", TextView.class);
    // The tvCouse id fills mTvCouseName.
    target.mTvCouseName = Utils.findRequiredViewAsType(source, R.id.tvCouse, "field 'mTvCouseName'", TextView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'mRlEmpty'", RelativeLayout.class);
    target.mTvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'mTvEmptyTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBtn, "field 'mTvBtn' and method 'onClick'");
    target.mTvBtn = Utils.castView(view, R.id.tvBtn, "field 'mTvBtn'", TextView.class);
    tvBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgEmpty, "field 'mImgEmpty'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.tvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tvCourseInfo, "field 'tvCourseInfo'", TextView.class);
    target.face_course_info_ly = Utils.findRequiredViewAsType(source, R.id.face_course_info_ly, "field 'face_course_info_ly'", LinearLayout.class);
    // Used only as a click target: the fragment keeps no field for this view, so onClick has to
    // recognise it by its id.
    view = Utils.findRequiredView(source, R.id.imgMemberIssue, "method 'onClick'");
    imgMemberIssueClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Also used only as a click target with no fragment field, like imgMemberIssue above.
    view = Utils.findRequiredView(source, R.id.imgDakaRegul, "method 'onClick'");
    imgDakaRegulClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CourseFragment target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTop = null;
    target.mTvYear = null;
    target.mRecyclerView = null;
    target.mRecyclerViewOne = null;
    target.mNestedScrollView = null;
    target.mLLNet = null;
    target.mTvCoursePlace = null;
    target.mTvCourseName = null;
    target.mTvCCredit = null;
    target.mTvCState = null;
    target.mTvCRute = null;
    target.mTvCTime = null;
    target.mTvC = null;
    target.mTvETime = null;
    target.mTvEState = null;
    target.mTvEResult = null;
    target.mTvECredit = null;
    target.mTvE = null;
    target.imgBindPub = null;
    target.face_bind_course = null;
    target.mTvNoStart = null;
    target.mImgDaka = null;
    target.mTvCouseTip = null;
    target.mTvCouseName = null;
    target.mRlEmpty = null;
    target.mTvEmptyTip = null;
    target.mTvBtn = null;
    target.mImgEmpty = null;
    target.mRefreshLayout = null;
    target.tvCourseInfo = null;
    target.face_course_info_ly = null;

    // Each listener holds target, so clearing them lets the fragment be released even while the
    // layout views are still referenced elsewhere.
    tvYearClick.setOnClickListener(null);
    tvYearClick = null;
    tvCClick.setOnClickListener(null);
    tvCClick = null;
    tvEClick.setOnClickListener(null);
    tvEClick = null;
    imgBindPubClick.setOnClickListener(null);
    imgBindPubClick = null;
    faceBindCourseClick.setOnClickListener(null);
    faceBindCourseClick = null;
    imgDakaClick.setOnClickListener(null);
    imgDakaClick = null;
    tvBtnClick.setOnClickListener(null);
    tvBtnClick = null;
    imgMemberIssueClick.setOnClickListener(null);
    imgMemberIssueClick = null;
    imgDakaRegulClick.setOnClickListener(null);
    imgDakaRegulClick = null;
  }
}
