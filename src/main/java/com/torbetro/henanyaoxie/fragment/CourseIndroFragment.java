/*
 * Shows a course intro in one TextView. The text is kept in mIndro, so setIndro works both before
 * and after the view is bound; initViewsAndEvents applies the stored text once ButterKnife has
 * bound the view.
 */
package com.torbetro.henanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;

public class CourseIndroFragment extends BaseFragment {

    TextView mTvIndro;


    private Unbinder mUnbinder;
    private String mIndro;

    public void setIndro(String intro) {
        mIndro = intro;
        // The view is null before binding and after unbind, so the text waits for the next
        // initViewsAndEvents.
        if (mTvIndro != null) {
            mTvIndro.setText(mIndro);
        }
    }

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View mContentView) {
        mUnbinder = ButterKnife.bind(this, mContentView);
        mTvIndro.setText(mIndro);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course_indro;
    }
}
