/*
 * Draws three filled circles in the primary colour, centred across the view, and animates them in
 * a loop. onMeasure fixes the three anchor positions, and the update listener in startAnimatier
 * moves the centres, radii and alphas, which onDraw then paints. setVisibility starts the loop for
 * any state except GONE and cancels it on GONE, so the animation runs only after setVisibility or
 * startAnimatier is called.
 */
package com.ralvolix.pm.view.loadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralvolix.pm.R;

public class CustomLoadingView extends View {
    /**
     * Circle radii in pixels. The animation moves each radius between these two bounds.
     */
    private float minWidth = 13 ;
    private float maxWidth = 22 ;
    /**
     * x0, x1 and x2 are the current circle centres, which the animation overwrites. left, middle
     * and right keep the positions set in onMeasure and serve as the fixed interpolation anchors.
     */
    private float x0, x1, x2;
    private float y;
    private float width1, width2, width3;
    private float left, right, middle;
    /**
     * 第一个圆（最小）
     */
    private Paint paint1;
    /**
     * 第二个圆（最大）
     */
    private Paint paint2;
    /**
     * 第三个圆（最小）
     */
    private Paint paint3;
    private Context context;
    private ValueAnimator valueAnimator;

    public CustomLoadingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Start state: the middle circle is large and opaque (alpha 255), and the outer two are small
     * and translucent (alpha 170).
     */
    private void init() {
        paint1 = new Paint();
        paint1.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint1.setFilterBitmap(true);
        paint1.setAlpha(170);
        paint1.setStyle(Paint.Style.FILL);

        paint2 = new Paint();
        paint2.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint2.setFilterBitmap(true);
        paint2.setAlpha(255);
        paint2.setStyle(Paint.Style.FILL);

        paint3 = new Paint();
        paint3.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint3.setFilterBitmap(true);
        paint3.setAlpha(170);
        paint3.setStyle(Paint.Style.FILL);

        width1 = minWidth;
        width2 = maxWidth;
        width3 = minWidth;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The centres are spaced a fifteenth of the width apart. With integer division and a width
        // of 300, the centres are 130, 150 and 170, and y is half the height.
        x0 = getMeasuredWidth() / 2 - getMeasuredWidth() / 15;
        x1 = getMeasuredWidth() / 2;
        x2 = getMeasuredWidth() / 2 + getMeasuredWidth() / 15;
        y = getMeasuredHeight() / 2;

        left = x0;
        right = x2;
        middle = x1;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(x0, y, width1, paint1);
        canvas.drawCircle(x1, y, width2, paint2);
        canvas.drawCircle(x2, y, width3, paint3);
    }

    /**
     * 大--小--大
     */
    public void startAnimatier() {
        // Cancels any earlier animator so that repeated starts, for example from setVisibility, do
        // not run several loops at once.
        destory();
        valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(0, 1f);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f runs from 0 to 1 every 600 ms. With anchors 130, 150 and 170, x0 moves from
                // 130 to 150, x1 from 150 to 170, and x2 from 170 back to 130. At f=1 each circle
                // sits where its neighbour started, with that neighbour's size and alpha, so the
                // RESTART jump looks continuous.
                float f = (float) animation.getAnimatedValue();
                float lineWidth1 = middle - left;
                float lineWidth2 = right - middle;
                float lineWidth3 = right - left;
                // 155 is 255 minus 100, so the alphas of paint1 and paint2 sweep between 100 and
                // 255 in opposite directions.
                float addLength = 155f * f;
                float radiusSpace = (maxWidth - minWidth) * f ;
                x0 = left + lineWidth1 * f;
                x1 = middle + lineWidth2 * f;
                x2 = right - lineWidth3 * f;
                width1 = minWidth + radiusSpace ;
                width2 = maxWidth - radiusSpace  ;
                paint1.setAlpha((int) (100f + addLength));
                paint2.setAlpha((int) (255f - addLength));
                paint3.setAlpha(100);
                // Schedules a redraw with the new centres, radii and alphas.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Does nothing when no animator has been created yet.
     */
    public void destory() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both VISIBLE and INVISIBLE restart the loop, and only GONE stops it.
        if (visibility == View.GONE) {
            destory();
        } else {
            startAnimatier();
        }
    }
}
