// Stand-in for Umeng's MobclickAgent (com.umeng.analytics), written from this app's callers.
// Analytics is not rebuilt: the calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
