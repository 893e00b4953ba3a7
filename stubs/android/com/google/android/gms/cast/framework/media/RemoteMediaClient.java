/*
 * Stand-in for the Google Cast framework's RemoteMediaClient (play-services-cast-framework): the
 * media control of the connected cast device. load records the MediaInfo, start position and
 * play state the device was given and reports them back; the Listeners hear each request and
 * status change.
 */
package com.google.android.gms.cast.framework.media;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private static final String TAG = "RemoteMediaClient";

    private final List<Listener> listeners = new ArrayList<Listener>();
    private MediaInfo mediaInfo;
    private long streamPosition;
    private boolean playing;

    public RemoteMediaClient() {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void load(MediaInfo mediaInfo, boolean autoPlay, long playPosition) {
        Log.d(TAG, "load " + mediaInfo.getContentId() + " at " + playPosition + (autoPlay ? " (playing)" : ""));
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onSendingRemoteMediaRequest();
        }
        this.mediaInfo = mediaInfo;
        this.streamPosition = playPosition;
        this.playing = autoPlay;
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onMetadataUpdated();
            listener.onStatusUpdated();
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The position stays at the one load was given and does not advance during playback, unlike
     * the Cast framework's, which estimates it from the time played since the last status.
     */
    public long getApproximateStreamPosition() {
        return streamPosition;
    }

    public void stop() {
        if (!playing) {
            return;
        }
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onSendingRemoteMediaRequest();
        }
        playing = false;
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onStatusUpdated();
        }
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();
    }
}
