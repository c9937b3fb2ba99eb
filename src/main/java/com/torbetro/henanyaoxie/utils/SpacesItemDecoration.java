/*
 * Adds spacing around RecyclerView items. In horizontal mode, each item but the first gets space
 * on its left. Otherwise every item gets left, right and bottom offsets, and only the first item
 * also gets topSpace.
 */
package com.torbetro.henanyaoxie.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView布局间隔
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space, topSpace = 0, leftSpace = 0, rightSpace = 0, bottomSpace = 0;
    private boolean isH = false;

    public SpacesItemDecoration(int bottomSpace) {
        super();
        this.bottomSpace = bottomSpace;
    }

    /**
     * Only space is set here, so with isH false every offset stays at zero.
     */
    public SpacesItemDecoration(int space, boolean isH) {
        super();
        this.space = space;
        this.isH = isH;

    }

    public SpacesItemDecoration(int topSpace, int bottomSpace) {
        super();
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    public SpacesItemDecoration(int topSpace, int leftSpace, int rightSpace, int bottomSpace) {
        super();
        this.topSpace = topSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isH) {
            // Position 0 is the first item, so the leading edge of the list gets no gap. Sides
            // left unset keep the zero that RecyclerView passes in.
            if (parent.getChildPosition(view) == 0)
                outRect.left = 0;
            else
                outRect.left = space;
        } else {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;

            // Add top margin only for the first item
            if (parent.getChildPosition(view) == 0)
                outRect.top = topSpace;
        }
    }
}
