/*
 * Plain stand-in for the unavailable YouTube Android Player API: the host activity of a
 * YouTubePlayerView. The stand-in player needs no help from its activity, so this is a plain
 * Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
