/*
 * Records statistics events by writing each event's category, action and label, joined by slashes,
 * to the log as one info line.
 */
package com.obvizo.v2.data.stats;

import com.obvizo.v2.utils.GBLog;

/**
 * Statistics: events are written to the log.
 */
public class StatsManager {
    private static final StatsManager sInstance = new StatsManager();

    public static StatsManager getInstance() {
        return sInstance;
    }

    public void trackEvent(String category, String action, String label) {
        GBLog.i("StatsManager", category + " / " + action + " / " + label);
    }
}
