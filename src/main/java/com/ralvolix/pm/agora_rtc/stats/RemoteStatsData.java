/*
 * Holds what is measured for one remote user's received stream and formats it with the shared
 * size, frame rate and quality into the text drawn over that user's video. Fields are set on their
 * own, and toString shows the latest values.
 */
package com.ralvolix.pm.agora_rtc.stats;

/**
 * Statistics of a remote user's stream as received here: video delay and the audio path's delay,
 * jitter, loss and quality.
 */
public class RemoteStatsData extends StatsData {

    private int videoDelay;
    private int audioNetDelay;
    private int audioNetJitter;
    private int audioLoss;
    /**
     * A quality name, unlike the numeric fields, so it prints "null" until set.
     */
    private String audioQuality;

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public void setAudioNetJitter(int audioNetJitter) {
        this.audioNetJitter = audioNetJitter;
    }

    public void setAudioLoss(int audioLoss) {
        this.audioLoss = audioLoss;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    @Override
    public String toString() {
        // For example, delay 120 and jitter 30 show as "Audio net delay/jitter: 120/30ms".
        return "Remote " + width + "x" + height + " " + framerate + "fps\n"
                + "Quality send/recv: " + sendQuality + "/" + recvQuality + "\n"
                + "Video delay: " + videoDelay + "ms\n"
                + "Audio net delay/jitter: " + audioNetDelay + "/" + audioNetJitter + "ms\n"
                + "Audio loss/quality: " + audioLoss + "%/" + audioQuality;
    }
}
