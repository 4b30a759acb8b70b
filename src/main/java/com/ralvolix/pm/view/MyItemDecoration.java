/*
 * Gives every RecyclerView item a 2-pixel gap on its right and bottom edges, producing thin
 * separators.
 */
package com.ralvolix.pm.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 2, 2);
    }
}
