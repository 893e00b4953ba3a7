/*
 * Stand-in for Instabug (com.instabug.library), a shake-to-report feedback service: building it
 * only logs; no report tool is shown.
 */
package com.instabug.library;

import android.app.Application;
import android.util.Log;

public class Instabug {
    private static final String TAG = "Instabug";

    private Instabug() {
    }

    public static class Builder {
        private IBGInvocationEvent invocationEvent;

        public Builder(Application application, String token) {
        }

        public Builder setInvocationEvent(IBGInvocationEvent invocationEvent) {
            this.invocationEvent = invocationEvent;
            return this;
        }

        public Instabug build() {
            Log.d(TAG, "built, invocation event " + invocationEvent);
            return new Instabug();
        }
    }
}
