/*
 * Stand-in for the Google Cast framework's CastContext (play-services-cast-framework): the shared
 * cast entry point with its SessionManager and cast state. This host has no network discovery, so
 * a device is chosen with the stand-in's static chooseDevice, which starts a session just as
 * picking a device in the cast dialog would.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static final String TAG = "CastContext";

    private static CastContext sharedInstance;

    private final SessionManager sessionManager;
    private final List<CastStateListener> castStateListeners = new ArrayList<CastStateListener>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    private CastContext() {
        this.sessionManager = new SessionManager(this);
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    /**
     * Stand-in only: chooses the cast device with this name, as the user would in the cast dialog.
     * Any current session ends, a new one starts, and the SessionManagerListeners hear
     * onSessionStarting and onSessionStarted. Needs the CastContext to exist (getSharedInstance).
     */
    public static CastSession chooseDevice(String deviceName) {
        if (sharedInstance == null) {
            throw new IllegalStateException("CastContext.getSharedInstance has not been called");
        }
        return sharedInstance.sessionManager.startSession(deviceName);
    }

    /**
     * Only needed below Ice Cream Sandwich, where activity lifecycle callbacks do not exist.
     */
    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity, Bundle savedInstanceState) {
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (!castStateListeners.contains(listener)) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int newState) {
        if (newState == castState) {
            return;
        }
        Log.d(TAG, "cast state " + castState + " -> " + newState);
        castState = newState;
        for (CastStateListener listener : new ArrayList<CastStateListener>(castStateListeners)) {
            listener.onCastStateChanged(newState);
        }
    }
}
