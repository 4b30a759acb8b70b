/*
 * Adds no behaviour of its own. Each of the three constructors hands its arguments straight to the
 * matching one of MyVideoGridContainer2, so inflating from a layout works exactly as for the
 * parent.
 */
package com.ralvolix.pm.agora_rtc.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 视频画面网格。布局与统计刷新都由 MyVideoGridContainer2 完成，这里只是两个界面的布局所用的名字，
 * 所以同一个布局元素既能按 VideoGridContainer 也能按 MyVideoGridContainer2 取用。
 */
public class VideoGridContainer extends MyVideoGridContainer2 {

    public VideoGridContainer(Context context) {
        super(context);
    }

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
