/*
 * Binds DeliverityInfoFragment's address views and its empty-state views by id from the given
 * source view. Unbind clears the same eight fields, so the fragment's handler can see mLLContent
 * as null after onDestroyView. unbind nulls target on its first call, so a second call throws
 * IllegalStateException.
 */
package com.torbetro.henanyaoxie.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torbetro.henanyaoxie.R;

public class DeliverityInfoFragment_ViewBinding implements Unbinder {
    private DeliverityInfoFragment target;

    public DeliverityInfoFragment_ViewBinding(DeliverityInfoFragment target, View source) {
        this.target = target;

        // Each lookup fails if the layout lacks the id or the view has a different type, so the
        // fragment's layout must contain all eight.
        target.mTvAdName = Utils.findRequiredViewAsType(source, R.id.tvAdName, "field 'mTvAdName'", TextView.class);
        target.mTvAdPhone = Utils.findRequiredViewAsType(source, R.id.tvAdPhone, "field 'mTvAdPhone'", TextView.class);
        target.mTvAdCode = Utils.findRequiredViewAsType(source, R.id.tvAdCode, "field 'mTvAdCode'", TextView.class);
        target.mTvAdDetail = Utils.findRequiredViewAsType(source, R.id.tvAdDetail, "field 'mTvAdDetail'", TextView.class);
        target.mLLContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLLContent'", LinearLayout.class);
        target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.llDefaultEmpty, "field 'mLLEmpty'", LinearLayout.class);
        target.mImgEmpty = Utils.findRequiredViewAsType(source, R.id.imgDefaultEmpty, "field 'mImgEmpty'", ImageView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tvDefaultEmpty, "field 'mTvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        DeliverityInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail fast instead of touching fields again.
        this.target = null;

        target.mTvAdName = null;
        target.mTvAdPhone = null;
        target.mTvAdCode = null;
        target.mTvAdDetail = null;
        // Nulling mLLContent is what the handler checks to skip view updates once the view is
        // gone.
        target.mLLContent = null;
        target.mLLEmpty = null;
        target.mImgEmpty = null;
        target.mTvEmpty = null;
    }
}
