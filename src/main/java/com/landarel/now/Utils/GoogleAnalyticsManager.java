package com.landarel.now.Utils;

import android.content.Context;
import android.util.Log;

/**
 * Records screen views and events. No analytics service is linked, so every hit is written to the
 * log under the tag "Analytics".
 */
public class GoogleAnalyticsManager {

    private static final String TAG = "Analytics";
    private static GoogleAnalyticsManager instance;

    public static GoogleAnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalyticsManager();
        }
        return instance;
    }

    public void sendScreenView(String screenName) {
        Log.d(TAG, "screen: " + screenName);
    }

    public void sendTrack(String event) {
        Log.d(TAG, "track: " + event);
    }

    public void sendTrack(String category, String action, String label) {
        Log.d(TAG, "track: " + category + " / " + action + " / " + label);
    }

    public void sendAction(String category, String action, String label) {
        Log.d(TAG, "action: " + category + " / " + action + " / " + label);
    }
}
