/*
 * Binds CourseScheduleFragment's recycler view from the given root view through ButterKnife and
 * clears it in unbind, which throws if it is called a second time.
 */
package com.torbetro.henanyaoxie.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class CourseScheduleFragment_ViewBinding implements Unbinder {
    private CourseScheduleFragment target;

    public CourseScheduleFragment_ViewBinding(CourseScheduleFragment target, View source) {
        this.target = target;

        // Fails with an exception naming mRecyclerView if the root has no such id or that view is
        // not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CourseScheduleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
