/*
 * Reports every scroll position to a list of listeners, along with single calls on reaching the
 * top or the bottom and changes between idle, touch-scroll and fling states. dispatchTouchEvent
 * records whether a finger is down. onScrollChanged picks the touch or fling state from that flag.
 * Once the finger is up, each movement re-arms idleCheck, which reports idle after 50 ms without a
 * change in position.
 */
package com.ralvolix.pm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会报告滚动的 ScrollView：每次滚动回调 onScroll，滚到顶、滚到底各回调一次，
 * 并在 手指拖动 / 惯性滑动 / 停止 之间切换时回调 onScrollStateChanged。
 */
public class MyScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    /**
     * Called in the order added. Adding the same listener twice makes it run twice.
     */
    private List<OnMyScrollListener> listeners = new ArrayList<>();
    private int state = SCROLL_STATE_IDLE;
    private boolean touching;
    private int lastCheckY;

    /** 松手后每 50ms 看一次，位置不再变就算停止 */
    private Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // Example: released at 500 and the next check sees 500, so the state becomes idle; if
            // it sees 620, it stores 620 and checks again after 50 ms.
            if (getScrollY() == lastCheckY) {
                setState(SCROLL_STATE_IDLE);
            } else {
                lastCheckY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListner(OnMyScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A new touch cancels any pending check, so the state cannot drop to idle while a
                // finger is on the view.
                removeCallbacks(idleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Polling starts from the release position, so without a fling the first check
                // finds no change and reports idle.
                lastCheckY = getScrollY();
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, 50);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any movement while no finger is down counts as fling.
        setState(touching ? SCROLL_STATE_TOUCH_SCROLL : SCROLL_STATE_FLING);
        if (!touching) {
            lastCheckY = t;
            // Restarting the delay on each movement means idle is reported only once 50 ms pass
            // without movement.
            removeCallbacks(idleCheck);
            postDelayed(idleCheck, 50);
        }
        for (OnMyScrollListener listener : listeners) {
            listener.onScroll(this, t);
        }
        // Fires only when moving onto 0 from elsewhere, not on every scroll event while at the
        // top.
        if (t == 0 && oldt != 0) {
            for (OnMyScrollListener listener : listeners) {
                listener.onScrollToTop();
            }
        }
        // Bottom is where the visible bottom edge meets the child's measured height. With a child
        // of 2000 and a view of 800, a move from 1190 to 1200 fires once, and later events at 1200
        // do not.
        if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()
                && oldt + getHeight() < getChildAt(0).getMeasuredHeight()) {
            for (OnMyScrollListener listener : listeners) {
                listener.onScrollToBottom();
            }
        }
    }

    private void setState(int newState) {
        // Repeated states are dropped, so listeners hear only real transitions.
        if (state == newState) {
            return;
        }
        state = newState;
        for (OnMyScrollListener listener : listeners) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    public interface OnMyScrollListener {
        void onScrollToBottom();

        void onScrollToTop();

        void onScroll(MyScrollView scrollView, int y);

        void onScrollStateChanged(MyScrollView scrollView, int newState);
    }
}
