/*
 * Plain stand-in for the unavailable YouTube Android Player API: the results a player
 * initialisation can report.
 */
package com.google.android.youtube.player;

/**
 * Fewer values than the real enum.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID
}
