package com.ralvolix.pm.agora_rtc;

/**
 * What an Agora screen joins with: the channel name, set by the screen before it is created, and
 * the index into Constants.VIDEO_DIMENSIONS of the video size it sends.
 */
public class EngineConfig {

    private String mChannelName;
    private int mVideoDimenIndex = Constants.DEFAULT_VIDEO_DIMEN_INDEX;

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public int getVideoDimenIndex() {
        return mVideoDimenIndex;
    }
}
