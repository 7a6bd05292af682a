/*
 * Plain stand-in for the unavailable YouTube Android Player API: the support fragment that holds
 * a player. The app only names it as a field type, so it is a plain support Fragment.
 */
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

/**
 * Lacks initialize, unlike the real fragment.
 */
public class YouTubePlayerSupportFragment extends Fragment {
}
