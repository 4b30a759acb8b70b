// Plain stand-in for the Aliyun RTC SDK's SophonSurfaceView (a media engine that is not rebuilt),
// written from this app's callers: a plain SurfaceView on which nothing is rendered.
package org.webrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SophonSurfaceView extends SurfaceView {

    public SophonSurfaceView(Context context) {
        super(context);
    }

    public SophonSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
