/*
 * Replaces the default smooth scroller of a LinearLayoutManager with one that aligns the target
 * item's start edge with the start of the list, for vertical and horizontal lists alike.
 * TopSmoothScroller is public and static, so it can also be handed to another layout manager.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * 平滑滚动时把目标条目停在列表顶部，而不是刚好露出来就停。
 */
public class TopLayoutManager extends LinearLayoutManager {

    public TopLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on each call. state is not used; only the target position is.
        TopSmoothScroller scroller = new TopSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * 可以交给任何 LayoutManager 的 startSmoothScroll，目标条目对齐到顶部。
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START moves the item's top to the list top, even when the item is already
            // visible further down.
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
