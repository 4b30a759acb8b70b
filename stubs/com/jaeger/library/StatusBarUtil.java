// Stand-in for StatusBarUtil (com.jaeger.library), written from this app's callers: sets the
// window's status bar colour and flags.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Alpha that setTranslucent gives the status bar colour. */
    private static final int TRANSLUCENT_ALPHA = 112;

    /** Colours the status bar with the given colour value. */
    public static void setColor(Activity activity, int color) {
        paint(activity.getWindow(), color);
    }

    /** Keeps the status bar's colour but lets the window show through it. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        paint(window, Color.argb(TRANSLUCENT_ALPHA, Color.red(window.getStatusBarColor()),
                Color.green(window.getStatusBarColor()), Color.blue(window.getStatusBarColor())));
    }

    /** Dark status bar icons, for a light bar. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static void paint(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
