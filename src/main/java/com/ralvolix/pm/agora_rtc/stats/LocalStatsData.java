/*
 * Holds the statistics of this device's own stream and formats them, together with the size, frame
 * rate and quality kept by StatsData, into the multi-line text drawn over the local video. Each
 * value is set on its own, and toString reads whatever was set last.
 */
package com.ralvolix.pm.agora_rtc.stats;

/**
 * Statistics of this device's own stream: bitrates, last mile delay, CPU use and packet loss.
 */
public class LocalStatsData extends StatsData {

    /**
     * In milliseconds, as toString labels it.
     */
    private int lastMileDelay;
    private int videoSendBitrate;
    private int videoRecvBitrate;
    private int audioSendBitrate;
    private int audioRecvBitrate;
    /**
     * Percent values, printed as they are, so 12.5 shows as "12.5%".
     */
    private double cpuApp;
    private double cpuTotal;
    /**
     * Loss is in whole percent.
     */
    private int sendLoss;
    private int recvLoss;

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuApp(double cpuApp) {
        this.cpuApp = cpuApp;
    }

    public void setCpuTotal(double cpuTotal) {
        this.cpuTotal = cpuTotal;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }

    @Override
    public String toString() {
        // An unset number prints as 0 and an unset quality as "null". For example, 640x480 at 15
        // fps gives a first line of "Local 640x480 15fps".
        return "Local " + width + "x" + height + " " + framerate + "fps\n"
                + "Last mile delay: " + lastMileDelay + "ms\n"
                + "Video send/recv: " + videoSendBitrate + "/" + videoRecvBitrate + "kbps\n"
                + "Audio send/recv: " + audioSendBitrate + "/" + audioRecvBitrate + "kbps\n"
                + "CPU app/total: " + cpuApp + "%/" + cpuTotal + "%\n"
                + "Quality send/recv: " + sendQuality + "/" + recvQuality + "\n"
                + "Loss send/recv: " + sendLoss + "%/" + recvLoss + "%";
    }
}
