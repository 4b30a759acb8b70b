/*
 * Adds a 10 dp top gap to each RecyclerView item whose layout position is at or beyond count,
 * leaving the first count items flush; the margin is converted to pixels once, in the constructor.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolix.pm.utils.DensityUtils;

/**
 * 此类介绍  除前 count 项外，每项顶部添加间距
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
	private int margin;
	private int count;

	public MarginDecoration(Context context, int itemConut) {
		super();
		margin = DensityUtils.dip2px(context, 10);
		this.count = itemConut;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		//当前position不在前count项中时，在顶部设置间距
		if (parent.getChildLayoutPosition(view) >= count) {
			// With count 2, positions 0 and 1 get no offset, and position 2 onward get margin
			// above; the other sides stay zero.
			outRect.set(0, margin, 0, 0);
		}
	}
}
