package com.ralvolix.pm.agora_rtc;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Values shared by the Agora screens: the app id the engines are created with, the video sizes
 * that the clarity levels pick from and the beauty effect that the beauty button switches.
 */
public class Constants {

    /** The Agora project's app id, given to the RTC engine and to the RTM client. */
    public static final String APP_ID = "YOUR_AGORA_APP_ID";

    /** 普通, 高清, 超清: the three clarity levels of the live room, in that order. */
    public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_960x720,
            VideoEncoderConfiguration.VD_1280x720
    };

    /** 超清, the level that the live room shows as chosen when it opens. */
    public static final int DEFAULT_VIDEO_DIMEN_INDEX = 2;

    /**
     * Whether the video grid shows each user's call statistics over the video. A debugging aid,
     * off in the app.
     */
    public static final boolean SHOW_VIDEO_STATS = false;

    /** Normal contrast, with moderate lightening and smoothing and a little redness. */
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(1, 0.7f, 0.5f, 0.1f);
}
