package com.ralvolix.pm.android_ocr.camera;

import android.app.Activity;

/**
 * Stand-in for the card scanner (ID card, bank card, train ticket), a device not rebuilt here: the
 * same image pick as CameraTakeActivity, returning the picked image's path.
 */
public class CameraScanActivity extends CameraTakeActivity {

    public static void toCameraActivity(Activity activity, int type) {
        start(activity, CameraScanActivity.class, type);
    }
}
