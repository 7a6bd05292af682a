/*
 * Plain stand-in for the unavailable YouTube Android Player API: a FrameLayout holding one
 * TextView. initialize answers onInitializationSuccess at once with a player that keeps the cued
 * video id and shows it as "YouTube: <id>" ("YouTube: <id> (playing)" after play). It plays
 * nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText("YouTube");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Answers at once on the caller's stack and ignores the key, while the real player reports
        // back asynchronously.
        listener.onInitializationSuccess(this, new StandInPlayer(), false);
    }

    class StandInPlayer implements YouTubePlayer {
        String videoId;
        PlayerStateChangeListener stateListener;
        PlaybackEventListener playbackListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            label.setText("YouTube: " + videoId);
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            if (videoId == null) {
                return;
            }
            label.setText("YouTube: " + videoId + " (playing)");
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }
    }
}
