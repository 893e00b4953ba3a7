/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the reason a player
 * failed to initialise. The stand-in player always initialises, so no reason is ever reported.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
