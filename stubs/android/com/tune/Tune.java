/*
 * Stand-in for Tune (com.tune), install-attribution telemetry: nothing is measured or sent, the
 * calls are only logged. getInstance answers the instance that init made (null before init).
 */
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Tune {
    private static final String TAG = "Tune";

    private static Tune instance;

    private Tune() {
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new Tune();
            Log.d(TAG, "init");
        }
        return instance;
    }

    public static synchronized Tune getInstance() {
        return instance;
    }

    public void setReferralSources(Activity activity) {
        Log.d(TAG, "setReferralSources " + activity.getClass().getSimpleName());
    }

    public void measureSession() {
        Log.d(TAG, "measureSession");
    }
}
