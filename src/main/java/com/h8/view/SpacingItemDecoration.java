/*
 * Gives each RecyclerView item half the spacing on its left and right and the full spacing above
 * it, so two side-by-side items end up a full spacing apart.
 */
package com.h8.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private float spacing;

    public SpacingItemDecoration(float spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast truncates, so a spacing of 5 gives 2 on each side.
        outRect.left = (int) (spacing / 2);
        outRect.right = (int) (spacing / 2);
        outRect.top = (int) spacing;
    }
}
