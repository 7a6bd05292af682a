/*
 * Keeps a foreground notification for the music in MusicService, whose one action toggles
 * playback. A START_FOREGROUND intent reads MusicService's state into playing and starts the
 * notification. A PLAY_PAUSE intent, sent by the notification's own button, pauses or starts the
 * music and reposts the notification through setPlayButtonImage. The static instance lets other
 * code reach the running service, and destroying the service also stops MusicService.
 */
package com.dalvatec.dalvatec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

/**
 * Foreground service holding the notification of the playing song, with one play/pause button
 * that acts on MusicService. The button shows the state last given to setPlayButtonImage.
 */
public class NotificationService extends Service {

    /**
     * Intent actions handled by onStartCommand; any other action, or a null intent, does nothing.
     */
    static final String START_FOREGROUND = "com.dalvatec.toyoraljanahaction.startforeground";
    static final String PLAY_PAUSE = "com.dalvatec.toyoraljanahaction.playpause";
    static final String CHANNEL_ID = "toyor_music";
    /**
     * The same id is used for startForeground and each later notify, so updates replace the one
     * notification.
     */
    static final int NOTIFICATION_ID = 1;

    /**
     * Set in onCreate and cleared in onDestroy; null while the service is not running.
     */
    static NotificationService instance;
    /**
     * The state the button shows; buildNotification reads it to choose between pause and play.
     */
    boolean playing = false;

    public static NotificationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Notification channels exist from API 26, and the channel must exist before a
        // notification on CHANNEL_ID is posted.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "الأناشيد", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as having no action.
        String action = intent == null ? null : intent.getAction();
        Log.i("NS onStartCommand", "" + action);
        if (START_FOREGROUND.equals(action)) {
            // Without a MusicService the notification starts out showing the play button.
            playing = MusicService.getInstance() != null && MusicService.getInstance().getState();
            startForeground(NOTIFICATION_ID, buildNotification());
        } else if (PLAY_PAUSE.equals(action) && MusicService.getInstance() != null) {
            // Does what the button shows: pause while it shows pause, else play.
            if (playing) {
                MusicService.getInstance().pauseMusic();
                setPlayButtonImage(false);
            } else {
                MusicService.getInstance().startMusic();
                setPlayButtonImage(true);
            }
        }
        // The system is not asked to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the pause button while playing and the play button while paused, with the title. */
    public void setPlayButtonImage(boolean playing) {
        this.playing = playing;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }

    Notification buildNotification() {
        // FLAG_UPDATE_CURRENT lets each rebuild refresh the existing PendingIntents.
        // FLAG_IMMUTABLE (API 23+) keeps the receiver from changing them.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent playPauseIntent = new Intent(this, NotificationService.class);
        playPauseIntent.setAction(PLAY_PAUSE);
        // Both use request code 0, but one targets a service and the other an activity, so they do
        // not replace each other.
        PendingIntent playPause = PendingIntent.getService(this, 0, playPauseIntent, flags);
        PendingIntent openPage = PendingIntent.getActivity(this, 0, new Intent(this, SoundsPage.class), flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The title is read anew on each build, so a notify after a song change shows the new
        // title; with no MusicService it is "".
        String title = MusicService.getInstance() != null ? MusicService.getInstance().getSongTitle() : "";
        builder.setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentIntent(openPage)
                .setOngoing(true);
        // The button offers the opposite of the state: pause while playing, play while paused.
        if (playing) {
            builder.addAction(android.R.drawable.ic_media_pause, "إيقاف مؤقت", playPause);
        } else {
            builder.addAction(android.R.drawable.ic_media_play, "تشغيل", playPause);
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // Removes the notification as the service stops.
        stopForeground(true);
        instance = null;
        // The music goes with its notification (VideoPage stops only this one), so SoundsPage's play
        // button starts both again instead of reaching for a notification that is gone.
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().stopSelf();
        }
        super.onDestroy();
    }
}
