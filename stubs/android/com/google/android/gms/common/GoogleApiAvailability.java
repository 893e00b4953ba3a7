/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base): Play services is
 * a program on the phone that this host lacks, so the check answers SUCCESS, as on a phone that
 * has it installed and up to date.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * For any failure the resolution is the Play services page in the store; SUCCESS has none.
     */
    public PendingIntent getErrorResolutionPendingIntent(Context context, ConnectionResult result) {
        if (result.getErrorCode() == ConnectionResult.SUCCESS) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
        return PendingIntent.getActivity(context, result.getErrorCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
