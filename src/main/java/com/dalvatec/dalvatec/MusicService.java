package com.dalvatec.dalvatec;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.dalvatec.dalvatec.data_classes.SoundsListRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the rows of a sounds list one after the other with a MediaPlayer. The list, the index and
 * the flags are static, so SoundsPage can set them before the service is started with "PLAY".
 * The player methods are synchronized because SoundsPage polls them from its Timer thread while
 * the player is replaced on the main thread.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    static MusicService instance;
    static List<SoundsListRow> soundsList = new ArrayList<>();
    static int currentIndex = 0;
    /**
     * Boxed values. withMusicStatus may be null, and initMediaPlayer treats null as off.
     */
    static Boolean withMusicStatus = true;
    static Boolean repeatListOn = false, repeatCurrentOn = false;

    MediaPlayer mediaPlayer;
    /** True once the current player is prepared; before that no position or duration is read. */
    boolean prepared = false;
    /** What the user asked for: a pause while the song is still loading keeps it from starting. */
    boolean playWhenReady = false;

    public static MusicService getInstance() {
        return instance;
    }

    public static void setSoundsList(List<SoundsListRow> list, int index) {
        // The list is kept by reference, not copied, so later changes by the caller show up in the
        // service.
        soundsList = list;
        currentIndex = index;
    }

    public static void withMusic(Boolean status) {
        withMusicStatus = status;
    }

    public static void repeatList() {
        repeatListOn = !repeatListOn;
        Log.i("MS repeatList", "" + repeatListOn);
    }

    public static void repeatCurrentSong() {
        repeatCurrentOn = !repeatCurrentOn;
        Log.i("MS repeatCurrentSong", "" + repeatCurrentOn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, so getInstance returns null while no service is
        // running.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "PLAY".equals(intent.getAction())) {
            initMediaPlayer();
        }
        // Not restarted after the process is killed; the static list would have been reset by
        // then.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Releases any old player and prepares the current row's url; onPrepared starts it. */
    public synchronized void initMediaPlayer() {
        // Releasing first keeps only one player alive. Callbacks from an older player are dropped
        // by the mp checks.
        releasePlayer();
        playWhenReady = false;
        if (soundsList == null || currentIndex < 0 || currentIndex >= soundsList.size()) {
            Log.i("MS initMediaPlayer", "no song at index " + currentIndex);
            updateNotification();
            return;
        }
        SoundsListRow row = soundsList.get(currentIndex);
        // A null status counts as off and plays the url without effects.
        String url = (withMusicStatus != null && withMusicStatus) ? row.soundEffictsUrl : row.soundNoEffictsUrl;
        Log.i("MS initMediaPlayer", currentIndex + " " + url);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync succeeds. A bad source leaves it false, so the
            // notification shows paused.
            playWhenReady = true;
        } catch (Exception e) {
            Log.e("MS initMediaPlayer", "cannot play " + url, e);
            releasePlayer();
        }
        updateNotification();
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // A player released in the meantime never calls back, but a replaced one is ignored too.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (playWhenReady) {
            mediaPlayer.start();
        }
        updateNotification();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        if (!prepared) {
            // An error before preparation ends up here too (no error listener): stop rather than
            // run through the list.
            playWhenReady = false;
            updateNotification();
            return;
        }
        if (repeatCurrentOn) {
            initMediaPlayer();
        } else if (currentIndex + 1 < soundsList.size()) {
            currentIndex++;
            initMediaPlayer();
        } else if (repeatListOn) {
            currentIndex = 0;
            initMediaPlayer();
        } else {
            // End of the list: the player stays at the end of the last song.
            playWhenReady = false;
            updateNotification();
        }
    }

    public synchronized void startMusic() {
        playWhenReady = true;
        // Before preparation only the wish is recorded, and onPrepared then starts the player.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        updateNotification();
    }

    public synchronized void pauseMusic() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        updateNotification();
    }

    public synchronized void seekMusicTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public synchronized int getCurrentPosition() {
        // Returns 0 while loading, so the Timer's polls never read an unprepared player.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public synchronized int getMusicDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public synchronized Boolean getState() {
        return prepared && mediaPlayer.isPlaying();
    }

    public Boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getSongTitle() {
        // Copied to locals so a setSoundsList from another thread cannot change them between the
        // checks and the read.
        List<SoundsListRow> list = soundsList;
        int index = currentIndex;
        if (list == null || index < 0 || index >= list.size() || list.get(index).title == null) {
            return "";
        }
        return list.get(index).title;
    }

    public void resetCurrentIndex(int index) {
        currentIndex = index;
    }

    /** Lets the notification show the current title and the button for the play state. */
    void updateNotification() {
        NotificationService notificationService = NotificationService.getInstance();
        if (notificationService != null) {
            // Passes the wish, not the player's state, so the button changes at once even while
            // the song is still loading.
            notificationService.setPlayButtonImage(playWhenReady);
        }
    }

    void releasePlayer() {
        // Reset before release, so no synchronized getter touches a released player; callers hold
        // the lock.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public synchronized void onDestroy() {
        releasePlayer();
        // Cleared so getInstance never hands out a destroyed service.
        instance = null;
        super.onDestroy();
    }
}
