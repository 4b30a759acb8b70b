/*
 * A floating button whose touch handling all lives in onTouchEvent. Each event is mapped into
 * parent coordinates. One finger moves the view through its translation, and two fingers scale it
 * uniformly and rotate it relative to values captured when the second finger lands. A gesture that
 * never moves past the touch slop ends in performClick, and every touch event is consumed.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 悬浮按钮：单指拖动位置，双指缩放和旋转，没有拖动的轻点触发点击事件。
 * 默认是蓝底白字的“查看”，调用方可以换背景和文字。
 */
public class MoveScaleRotateView extends TextView {
    private float lastX, lastY;
    /**
     * Captured when the second finger lands; the pinch applies ratios and deltas to these values,
     * not to the previous frame.
     */
    private float startDistance, startAngle, startScale, startRotation;
    private boolean moved;
    /**
     * Set when a finger lifts during a pinch, so the next one-finger move rebases lastX and lastY
     * instead of jumping by the distance to the remaining finger.
     */
    private boolean resetLast;
    private int touchSlop;

    public MoveScaleRotateView(Context context) {
        this(context, null);
    }

    public MoveScaleRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#1E88E5"));
        bg.setCornerRadius(8 * density);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        setText("查看");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //换算到父布局坐标，不受本身缩放旋转影响
        MotionEvent e = MotionEvent.obtain(event);
        // The work is done on a copy so the original event is left unchanged for the framework;
        // the copy is recycled at the end.
        e.transform(getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                moved = false;
                resetLast = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third leaves the baseline as it was.
                // Setting moved stops the gesture from ending in a click.
                if (e.getPointerCount() == 2) {
                    startDistance = distance(e);
                    startAngle = angle(e);
                    startScale = getScaleX();
                    startRotation = getRotation();
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A startDistance of zero marks no active pinch and also avoids dividing by zero.
                // Fingers 100 px apart that spread to 150 px with startScale 1 give scale 1.5,
                // applied to both axes.
                if (e.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = startScale * distance(e) / startDistance;
                    setScaleX(scale);
                    setScaleY(scale);
                    setRotation(startRotation + angle(e) - startAngle);
                } else if (resetLast) {
                    lastX = e.getX();
                    lastY = e.getY();
                    resetLast = false;
                } else {
                    float dx = e.getX() - lastX;
                    float dy = e.getY() - lastY;
                    // Until a move passes the touch slop on either axis, lastX and lastY stay at
                    // the down point, so small jitter is measured against it instead of being
                    // lost.
                    if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                        break;
                    }
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the pinch, and later moves drag with the first pointer.
                startDistance = 0;
                resetLast = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        e.recycle();
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // The angle is in degrees, from pointer 0 to pointer 1. Because screen Y grows downward,
        // an increase matches the clockwise direction of View rotation.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
