/*
 * Stand-in for the Facebook SDK's GraphRequestAsyncTask (facebook-core): runs a Graph request and
 * calls its callback on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class GraphRequestAsyncTask {
    private final GraphRequest request;

    GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    void execute() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.runAndCallBack();
            }
        });
    }
}
