/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer: the player handed to
 * onInitializationSuccess, with the listener interfaces the app implements.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void loadVideo(String videoId);

    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Why a video could not play. The stand-in fetches nothing, so it never reports one.
     */
    enum ErrorReason {
    }
}
