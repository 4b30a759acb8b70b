/*
 * Reads the display width in pixels from the context's current resources.
 */
package com.ralvolix.pm.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * 屏幕宽度 in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
