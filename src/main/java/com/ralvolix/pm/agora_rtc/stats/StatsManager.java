package com.ralvolix.pm.agora_rtc.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the call statistics of each user in the video grid, keyed by uid. The engine's statistics
 * callbacks fill them in and the grid shows them over the videos, but only while the statistics
 * are enabled.
 */
public class StatsManager {

    private static final String[] QUALITIES = {
            "Unknown", "Excellent", "Good", "Poor", "Bad", "Very bad", "Down"
    };

    /** Written from the UI thread and read from the engine's callback thread. */
    private final Map<Integer, StatsData> mDataMap = new ConcurrentHashMap<>();
    private final boolean mEnable;

    public StatsManager(boolean enable) {
        mEnable = enable;
    }

    /**
     * Starts statistics for a user who gets a tile; a user who already has them keeps them.
     */
    public void addUserStats(int uid, boolean isLocal) {
        if (mDataMap.containsKey(uid)) return;
        mDataMap.put(uid, isLocal ? new LocalStatsData() : new RemoteStatsData());
    }

    public void removeUserStats(int uid) {
        mDataMap.remove(uid);
    }

    /** Null for a uid that has no tile. */
    public StatsData getStatsData(int uid) {
        return mDataMap.get(uid);
    }

    /**
     * The name of an Agora quality level, 0 (unknown) to 6 (down); an unknown level for any other
     * value.
     */
    public String qualityToString(int quality) {
        if (quality < 0 || quality >= QUALITIES.length) return QUALITIES[0];
        return QUALITIES[quality];
    }

    public boolean isEnabled() {
        return mEnable;
    }

    public void clearAllData() {
        mDataMap.clear();
    }
}
