package com.ralvolix.pm.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that all of them can be closed at once (on login and logout).
 */
public class DavikActivityUtils {

    private static DavikActivityUtils instance;

    private final List<Activity> activities = new ArrayList<>();

    private DavikActivityUtils() {
    }

    public static synchronized DavikActivityUtils getScreenManager() {
        if (instance == null) {
            instance = new DavikActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every screen still open and forgets them.
     */
    public void removeAllActivity() {
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
