/*
 * Draws label lines repeatedly in a grid, rotated by the given angle around the center of the
 * bounds, so the text covers the bounds at any angle. Color and text size are fixed in the
 * constructor. setAlpha and setColorFilter change the same paint that draw uses.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 水印背景：把几行水印文字按给定角度倾斜，铺满整个区域。
 */
public class WaterMarkBg extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> labels;
    private int degress;

    /**
     * @param degress  文字倾斜角度，负数为逆时针
     * @param fontSize 文字大小，单位 sp
     */
    public WaterMarkBg(Context context, List<String> labels, int degress, int fontSize) {
        this.labels = labels;
        this.degress = degress;
        paint.setColor(Color.parseColor("#33999999"));
        // Multiplying by scaledDensity follows the user's font scale: 14 sp at 3.0 gives 42 px.
        paint.setTextSize(fontSize * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        // With no labels nothing is drawn; the width and height read above go unused.
        if (labels == null || labels.isEmpty()) {
            return;
        }
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        float lineHeight = paint.getTextSize() * 1.5f;
        float stepX = textWidth + paint.getTextSize() * 3;
        float stepY = lineHeight * labels.size() + paint.getTextSize() * 4;
        //旋转后四角也要铺到，所以按对角线长度铺
        int diagonal = (int) Math.hypot(width, height);
        canvas.save();
        // Translating first lets the grid and the rotation center use coordinates relative to the
        // bounds.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.rotate(degress, width / 2f, height / 2f);
        for (float y = (height - diagonal) / 2f; y < (height + diagonal) / 2f; y += stepY) {
            for (float x = (width - diagonal) / 2f; x < (width + diagonal) / 2f; x += stepX) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + lineHeight * i, paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // This replaces the alpha of the color set in the constructor.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
