/*
 * Stand-in for the Facebook SDK's FacebookSdk (facebook-core): SDK set-up; it keeps the
 * application context.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.d(TAG, "initialized for " + applicationContext.getPackageName());
    }
}
