// Stand-in for FreeCropImageView (com.isseiaoki.simplecropview), written from this app's callers,
// which only name its crop mode.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FreeCropImageView extends ImageView {

    public enum CropMode {
        FREE
    }

    public FreeCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
