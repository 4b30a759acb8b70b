package com.ralvolix.pm.zxing.activity;

import android.graphics.Bitmap;

/**
 * Result of analyzing a picture for a QR code: its text, or a failure when none is found.
 */
public interface AnalyzeCallback {

    void onAnalyzeSuccess(Bitmap mBitmap, String result);

    void onAnalyzeFailed();
}
