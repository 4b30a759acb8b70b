/*
 * A centred TextView with white 11sp text, drawn on a red GradientDrawable that it owns.
 * setStrokeWidth adds a white outline to that same drawable. onSizeChanged sets the corner radius
 * to half the shorter side, so a square view becomes a circle.
 */
package com.ralvolix.pm.view.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 未读数角标：红底白字的圆角标签，宽高小时就是一个圆点（见 UnreadMsgUtils）。
 */
public class MsgView extends TextView {
    private GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
        background.setColor(Color.parseColor("#E53935"));
        setBackgroundDrawable(background);
    }

    /**
     * 白色描边宽度，单位 px，0 为不描边。
     */
    public void setStrokeWidth(int strokeWidth) {
        // Each call replaces the earlier stroke, so 0 removes the outline; invalidate redraws the
        // view with the new width.
        background.setStroke(strokeWidth, Color.WHITE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //两端是半圆
        background.setCornerRadius(Math.min(w, h) / 2f);
    }
}
