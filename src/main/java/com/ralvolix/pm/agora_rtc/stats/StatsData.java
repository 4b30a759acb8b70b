package com.ralvolix.pm.agora_rtc.stats;

/**
 * Call statistics of one user in the video grid, shown over that user's video through toString.
 * Holds what local and remote users share: picture size, frame rate and network quality.
 */
public abstract class StatsData {

    protected int width;
    protected int height;
    protected int framerate;
    protected String sendQuality;
    protected String recvQuality;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
