/*
 * Stand-in for the Google Cast framework's CastStateListener (play-services-cast-framework): told
 * of every change of the CastContext's CastState.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
