/*
 * Stand-in for the Google Cast framework's CastSession (play-services-cast-framework): a session
 * with the chosen cast device; while connected it has a RemoteMediaClient.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final String deviceName;
    private final String sessionId;
    private RemoteMediaClient remoteMediaClient;

    CastSession(String deviceName, String sessionId) {
        this.deviceName = deviceName;
        this.sessionId = sessionId;
    }

    String getDeviceName() {
        return deviceName;
    }

    String getSessionId() {
        return sessionId;
    }

    void connect() {
        remoteMediaClient = new RemoteMediaClient();
    }

    void disconnect(boolean stopCasting) {
        if (stopCasting && remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
        remoteMediaClient = null;
    }

    public boolean isConnected() {
        return remoteMediaClient != null;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
