/*
 * Binds CourseIndroFragment's intro TextView by id and clears it on unbind. unbind nulls target on
 * its first call, so a second call throws IllegalStateException.
 */
package com.torbetro.henanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class CourseIndroFragment_ViewBinding implements Unbinder {
    private CourseIndroFragment target;

    public CourseIndroFragment_ViewBinding(CourseIndroFragment target, View source) {
        this.target = target;

        // Fails when the layout has no tvCourseIndro view of type TextView.
        target.mTvIndro = Utils.findRequiredViewAsType(source, R.id.tvCourseIndro, "field 'mTvIndro'", TextView.class);
    }

    @Override
    public void unbind() {
        CourseIndroFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvIndro = null;
    }
}
