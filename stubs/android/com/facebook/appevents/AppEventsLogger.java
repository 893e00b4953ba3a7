/*
 * Stand-in for the Facebook SDK's AppEventsLogger (facebook-core): app-event telemetry; nothing is
 * sent, the activation is only logged.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }
}
