// Plain stand-in for the Agora RTC SDK's VideoCanvas (a media engine that is not rebuilt),
// written for the app's prepareRtcVideo: the view that a user's video would be bound to.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
