/*
 * Application subclass that, on process start, records itself in a static field and starts the
 * Crashlytics, Tune, Facebook and Instabug libraries; getInstance returns that recorded instance,
 * which is null until onCreate has run.
 */
package com.landarel.now.Activities;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.instabug.library.IBGInvocationEvent;
import com.instabug.library.Instabug;
import com.tune.Tune;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Fabric.with(this, new Crashlytics());
        Tune.init(this, "YOUR_TUNE_ADVERTISER_ID", "YOUR_TUNE_CONVERSION_KEY");

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Instabug is set to open its reporting flow when the device is shaken.
        new Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
                .setInvocationEvent(IBGInvocationEvent.IBGInvocationEventShake)
                .build();
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
