/*
 * Replaces a run of text with the same text in its own color, drawn inside a rounded outline. The
 * span reports exactly the plain text width, so the rest of the line lays out as if the tag were
 * ordinary text.
 */
package com.ralvolix.pm.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 标题前的圆角标签：圆角描边框里画标签文字，两者颜色分别给定。
 */
public class TitleTagRoundSpan extends ReplacementSpan {
    private int borderColor;
    private int textColor;

    public TitleTagRoundSpan(int borderColor, int textColor) {
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the tag does not change the line height.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its color and style are saved here and
        // restored at the end.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        float width = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        //文字两端各有一个空格，框比文字左右各缩进半个空格
        float inset = paint.measureText(" ") / 2;
        // The box runs from the ascent above the baseline to the descent below it. If a space is 8
        // px wide, the box is inset 4 px on each side.
        RectF rect = new RectF(x + inset, y + fm.ascent, x + width - inset, y + fm.descent);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(borderColor);
        // Corners are a quarter of the box height, so a box 40 px tall gets 10 px corners.
        canvas.drawRoundRect(rect, rect.height() / 4, rect.height() / 4, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // Drawn at the original x, so the text's leading space falls inside the inset.
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
        paint.setStyle(style);
    }
}
