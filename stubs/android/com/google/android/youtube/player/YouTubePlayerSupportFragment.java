/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: the real one needs
 * the YouTube app. This fragment shows a plain black view; once it has a view and initialize was
 * called it hands its player to onInitializationSuccess. loadVideo/cueVideo record the video id
 * and report onLoading, onLoaded and (for loadVideo) onVideoStarted on the main thread; a newer
 * load or cue supersedes an earlier one whose callbacks have not run yet.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private static final String TAG = "YouTubePlayerFragment";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private Player player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.onInitializedListener = listener;
        initializePlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializePlayer();
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.released = true;
            player = null;
        }
        super.onDestroyView();
    }

    /**
     * Stand-in only: the id of the video last loaded or cued, or null.
     */
    public String getVideoId() {
        return player != null ? player.videoId : null;
    }

    /**
     * Stand-in only: whether the player is playing (a loaded video that has started).
     */
    public boolean isPlaying() {
        return player != null && player.playing;
    }

    private void initializePlayer() {
        if (onInitializedListener == null || getView() == null) {
            return;
        }
        final YouTubePlayer.OnInitializedListener listener = onInitializedListener;
        onInitializedListener = null;
        final Player newPlayer = new Player();
        player = newPlayer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!newPlayer.released) {
                    listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, newPlayer, false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;
        private String videoId;
        private boolean playing;
        private boolean released;
        private int requests;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadVideo(String videoId) {
            start(videoId, true);
        }

        @Override
        public void cueVideo(String videoId) {
            start(videoId, false);
        }

        private void start(final String id, final boolean play) {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
            Log.d(TAG, (play ? "load " : "cue ") + id);
            final int request = ++requests;
            videoId = id;
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || request != requests || listener == null) {
                        return;
                    }
                    listener.onLoading();
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || request != requests) {
                        return;
                    }
                    playing = play;
                    if (listener != null) {
                        listener.onLoaded(id);
                        if (play) {
                            listener.onVideoStarted();
                        }
                    }
                }
            });
        }
    }
}
