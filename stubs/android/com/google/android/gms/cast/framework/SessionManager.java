/*
 * Stand-in for the Google Cast framework's SessionManager (play-services-cast-framework): holds the
 * current cast session and tells the registered SessionManagerListeners when one starts or ends.
 * A session starts when a device is chosen (CastContext.chooseDevice).
 */
package com.google.android.gms.cast.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private static final String TAG = "SessionManager";

    private final CastContext castContext;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<SessionManagerListener<CastSession>>();
    private CastSession currentSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /**
     * The sessionClass argument is ignored here, so each listener hears every session; the Cast
     * framework calls a listener only for sessions of the class it was registered with.
     */
    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        Log.d(TAG, "ending session " + session.getSessionId() + " on " + session.getDeviceName());
        for (SessionManagerListener<CastSession> listener : new ArrayList<SessionManagerListener<CastSession>>(listeners)) {
            listener.onSessionEnding(session);
        }
        session.disconnect(stopCasting);
        currentSession = null;
        castContext.setCastState(CastState.NOT_CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<SessionManagerListener<CastSession>>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }

    CastSession startSession(String deviceName) {
        endCurrentSession(true);
        CastSession session = new CastSession(deviceName, UUID.randomUUID().toString());
        Log.d(TAG, "starting session " + session.getSessionId() + " on " + deviceName);
        currentSession = session;
        castContext.setCastState(CastState.CONNECTING);
        for (SessionManagerListener<CastSession> listener : new ArrayList<SessionManagerListener<CastSession>>(listeners)) {
            listener.onSessionStarting(session);
        }
        session.connect();
        castContext.setCastState(CastState.CONNECTED);
        for (SessionManagerListener<CastSession> listener : new ArrayList<SessionManagerListener<CastSession>>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }
}
