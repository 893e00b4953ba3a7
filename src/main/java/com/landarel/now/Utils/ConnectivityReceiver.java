package com.landarel.now.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.landarel.now.Activities.SplashActivity;
import com.landarel.now.R;

/**
 * Registered by MainActivity for CONNECTIVITY_ACTION while it is resumed. Whenever a change leaves
 * no active network, the user is told so. Android also delivers the current state right after
 * registration, so resuming the screen while offline shows the message too.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private static String TAG = ConnectivityReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = SplashActivity.checkConnection(context);
        Log.e(TAG, "CONNECTED " + connected);
        if (!connected) {
            Toast.makeText(context, R.string.no_inet_dialog, Toast.LENGTH_LONG).show();
        }
    }
}
