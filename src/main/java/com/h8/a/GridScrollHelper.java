/*
 * Scrolls a grid so that a chosen item ends up at the top of the RecyclerView. An item already on
 * screen is moved there at once by its top offset. An item below the visible range is first
 * brought into view with scrollToPosition. The pending flag then lets the next scroll callback
 * finish with a second scroll by its top offset. That second step needs this helper to be added to
 * the RecyclerView as a scroll listener.
 */
package com.h8.a;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridScrollHelper extends RecyclerView.OnScrollListener {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private boolean pendingScroll = false; //状态控制量，false表示静止
    private int targetPosition = 0;  //目标item的position

    public GridScrollHelper(RecyclerView recyclerView, GridLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
            pendingScroll = false;
            // Maps the adapter position to a child index; for example, first visible 20 and target
            // 23 give child 3. A target that is not laid out is skipped.
            int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
            if (n >= 0 && n < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(n).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Runs once, right after scrollToPosition lays out the target. The flag is cleared first
        // so that this callback's own scrollBy does not run the step again.
        if (pendingScroll) {
            pendingScroll = false;
            int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
            if (n >= 0 && n < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(n).getTop();
                recyclerView.scrollBy(0, top);
            }
        }
    }

    public void scrollToPosition(int position) {
        if (position < 0) return;

        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        // Scrolling up with scrollToPosition already leaves the target at the top, so no second
        // step is needed.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            targetPosition = position;
            pendingScroll = true;
        }
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

}
