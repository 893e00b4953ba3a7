/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting platform: with() only logs the
 * kits it was given; nothing is reported.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.d(TAG, "with " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }
}
