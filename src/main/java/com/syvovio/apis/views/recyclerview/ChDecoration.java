/*
 * Adds the same gap around every item: gapX pixels on the left and right, gapY on the top and
 * bottom. With ChDecoration(5, 5), neighbouring items end up 10 pixels apart.
 */
package com.syvovio.apis.views.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class ChDecoration extends RecyclerView.ItemDecoration {

    private int mGapX = 0;
    private int mGapY = 0;

    public ChDecoration(int gapX, int gapY){
        mGapX = gapX;
        mGapY = gapY;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(mGapX, mGapY, mGapX, mGapY);
    }
}
