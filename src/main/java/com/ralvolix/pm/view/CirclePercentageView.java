/*
 * Draws a progress ring. setProgress stores a value or animates to it, and each change invalidates
 * the view. onDraw then renders a full background ring, a clockwise arc from the top in proportion
 * to progress, and the rounded percentage in the centre. onMeasure asks for a 120 dp square.
 */
package com.ralvolix.pm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvolix.pm.R;

/**
 * 圆环百分比：灰色底环上按进度画一段蓝色圆弧，中间显示百分数。
 */
public class CirclePercentageView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    /**
     * A float, so animation frames can hold fractional values; the arc clamps it to 0-100, but the
     * text shows it unclamped.
     */
    private float progress;

    public CirclePercentageView(Context context) {
        this(context, null);
    }

    public CirclePercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * progress 为 0-100，animate 为 true 时从当前值动画过渡过去。
     */
    public void setProgress(int progress, boolean animate) {
        if (!animate) {
            this.progress = progress;
            invalidate();
            return;
        }
        // Starts from the value currently shown, so a call made mid-animation continues from where
        // the ring is.
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CirclePercentageView.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 120 dp unless the parent's spec is exact or smaller; at density 2 that
        // asks for 240 px.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the shorter side, and the oval is inset by half of it so the
        // stroke stays inside the view; a 240 px square gives a 20 px stroke and an oval from 10
        // to 230.
        float stroke = size / 12;
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.grey_bg));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        // The arc starts at -90 degrees, the top, so progress 25 sweeps 90 degrees clockwise to
        // the right side.
        canvas.drawArc(oval, -90, 360 * Math.max(0, Math.min(progress, 100)) / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        paint.setColor(getResources().getColor(R.color.font_text_work));
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on the
        // view's middle.
        canvas.drawText(Math.round(progress) + "%", getWidth() / 2f,
                getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
