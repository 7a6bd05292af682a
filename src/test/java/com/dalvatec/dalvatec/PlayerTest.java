/*
 * Tests the audio page SoundsPage together with MusicService and NotificationService under
 * Robolectric. setUp gives ShadowMediaPlayer a 200 s track for each server audio url, opens the
 * page and waits for its first tab to list rows. Started services are only queued, so play taps a
 * row and follow builds each service from the queued intents, in order. Those controllers sit in
 * music and notification, which tearDown destroys. Playback advances only as the main looper is
 * idled, with idleFor moving the clock.
 */
package com.dalvatec.dalvatec;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvatec.dalvatec.fragments.SoundsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Track length in milliseconds: 200000 ms is 3 min 20 s, which the page must show as "03:20".
     */
    static final int LENGTH = 200000;
    /**
     * Kept so each test can drive the page's lifecycle; p is the activity it built.
     */
    ActivityController<SoundsPage> page;
    SoundsPage p;
    ServiceController<MusicService> music;
    ServiceController<NotificationService> notification;
    ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Registers 60 sources: tracks 1 to 30, each with and without "-fx". Every one gets
        // duration LENGTH and no preparation delay.
        for (int i = 1; i <= 30; i++) {
            for (String fx : new String[] {"", "-fx"}) {
                // The url must match the one the app sets, port included, for the media info to
                // apply.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:" + TestSupport.server.getPort()
                        + "/audio/" + i + fx + ".mp3"), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
            }
        }
        app = shadowOf(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(SoundsPage.class).setup();
        p = page.get();
        // list() stays null until the first tab's view exists, hence both checks.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list() != null && list().getAdapter().getItemCount() > 0;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The repeat toggles are clicked back off before the page is destroyed, so each test ends
        // with them unchecked.
        if (p.repeatAll.isChecked()) p.repeatAll.performClick();
        if (p.repeatCurrent.isChecked()) p.repeatCurrent.performClick();
        page.pause().stop().destroy();
        // Sleeps briefly, then idles to run whatever was posted while the page shut down.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // notification is null after the video test has already destroyed it; music is destroyed
        // only while a MusicService instance still exists.
        if (notification != null) notification.destroy();
        if (MusicService.getInstance() != null) music.destroy();
    }

    RecyclerView list() {
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            // The tab with position argument 0 is the first one. Fragments without a view are
            // skipped.
            if (f instanceof SoundsList && f.getArguments().getInt("position") == 0 && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    RecyclerView.ViewHolder row(int i) {
        RecyclerView.Adapter a = list().getAdapter();
        // Builds and binds a fresh holder, so a row can be read or clicked whether or not it is
        // laid out.
        RecyclerView.ViewHolder h = a.createViewHolder(list(), a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    String title(int i) {
        return ((TextView) row(i).itemView.findViewById(R.id.tv_sound_list_row_text)).getText().toString();
    }

    String play(int i) {
        row(i).itemView.findViewById(R.id.lo_row_container).performClick();
        return follow();
    }

    String follow() {
        // The row click must have queued MusicService with action PLAY first and
        // NotificationService second. Each getNextStartedService call removes one intent.
        Intent m = app.getNextStartedService();
        assertEquals(MusicService.class.getName(), m.getComponent().getClassName());
        assertEquals("PLAY", m.getAction());
        // Flags 0, start id 1.
        music = Robolectric.buildService(MusicService.class, m).create().startCommand(0, 1);
        Intent n = app.getNextStartedService();
        assertEquals(NotificationService.class.getName(), n.getComponent().getClassName());
        notification = Robolectric.buildService(NotificationService.class, n).create().startCommand(0, 1);
        return MusicService.getInstance().getSongTitle();
    }

    /**
     * Waits until the page shows this title and play state. A null position skips the time check.
     */
    void shows(final String title, final String position, final boolean playing) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(p.songName.getText().toString()) && p.playPauseButton.isChecked() == playing
                        && (position == null || position.equals(p.currLoc.getText().toString()));
            }
        });
    }

    Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null when no notification with this id is posted, as the video test expects.
        return shadowOf(nm).getNotification(NotificationService.NOTIFICATION_ID);
    }

    void buttonShows(boolean playing) {
        // The first notification action is the play/pause button: it shows the pause icon while
        // playing and the play icon while paused.
        assertEquals(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, shown().actions[0].icon);
    }

    void end() {
        // Advances the clock by the time left in the track, so it completes. For example, at 83000
        // ms it idles 117000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH - MusicService.getInstance().getCurrentPosition()));
    }

    @Test
    public void tappingARowPlaysItWithItsNotificationAndThePageShowsThePlayer() throws Exception {
        String title = play(1);
        assertEquals(title(1), title);
        Notification n = shadowOf(notification.get()).getLastForegroundNotification();
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        // Moves playback to 83000 ms, which is 1 min 23 s, so the page should read "01:23" and the
        // seek bar 83000, that is 83 whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(83000 - MusicService.getInstance().getCurrentPosition()));
        shows(title, "01:23", true);
        assertEquals("03:20", p.duration.getText().toString());
        assertEquals(LENGTH, p.musicSeekBar.getMax());
        assertEquals(83, p.musicSeekBar.getProgress() / 1000);
    }

    @Test
    public void theToggleAndTheNotificationButtonPauseAndResumeAndTheSeekBarSeeks() throws Exception {
        String title = play(0);
        shows(title, null, true);
        p.playPauseButton.performClick();
        assertFalse(MusicService.getInstance().getState());
        buttonShows(false);
        p.playPauseButton.performClick();
        assertTrue(MusicService.getInstance().getState());
        buttonShows(true);
        // Sending the action only queues a NotificationService start. The test hands that intent
        // to onStartCommand itself, with new start ids 2 and then 3.
        shown().actions[0].actionIntent.send();
        notification.get().onStartCommand(app.getNextStartedService(), 0, 2);
        assertFalse(MusicService.getInstance().getState());
        buttonShows(false);
        shows(title, null, false);
        shown().actions[0].actionIntent.send();
        notification.get().onStartCommand(app.getNextStartedService(), 0, 3);
        shows(title, null, true);

        SeekBar bar = p.musicSeekBar;
        // y is the middle of the bar and x is 75 % of the track width between the paddings.
        // Dragging from the left padding to x should seek to about 150000 ms, inside the asserted
        // 140000 to 160000.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the seek reach the service before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        int at = MusicService.getInstance().getCurrentPosition();
        assertTrue("" + at, at > LENGTH * 0.7 && at < LENGTH * 0.8);
    }

    @Test
    public void atTheEndTheNextPlaysTheListWrapsAndTheCurrentRepeats() throws Exception {
        int last = list().getAdapter().getItemCount() - 1;
        String first = title(0), lastTitle = title(last);
        // With repeat-all on, the second-to-last track plays, ends into the last one, and the last
        // one wraps round to the first.
        p.repeatAll.performClick();
        shows(play(last - 1), null, true);
        end();
        shows(lastTitle, null, true);
        end();
        shows(first, null, true);
        // With repeat-current on, the first track ends and restarts from 0, still playing and
        // still named in the notification.
        p.repeatCurrent.performClick();
        end();
        assertEquals(first, shown().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(MusicService.getInstance().getState());
        assertEquals(0, MusicService.getInstance().getCurrentPosition());
    }

    @Test
    public void withNoNetworkTheDialogShowsOnceAndGoesWhenTheNetworkIsBack() throws Exception {
        shows(play(0), null, true);
        ConnectivityManager cm = (ConnectivityManager) music.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; a null active network means offline.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return p.alertDialog != null && p.alertDialog.isShowing();
            }
        });
        // The extra wait lets further network checks run. The dialog count must still be 1, so
        // they show no second dialog.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("تفقد اتصالك بالشبكة", ((TextView) p.alertDialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(on);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !p.alertDialog.isShowing();
            }
        });
    }

    @Test
    public void aPageLeftWhileMusicPlaysIsNoLongerUpdatedHoweverItStartedPolling() throws Exception {
        shows(play(0), null, true);
        // Picks a second row while music plays; its service intent is never followed.
        row(1).itemView.findViewById(R.id.lo_row_container).performClick(); // picked while playing
        // A second page, opened during playback, gets the same check as the first.
        ActivityController<SoundsPage> opened = Robolectric.buildActivity(SoundsPage.class).setup(); // opened while playing
        page.pause();
        opened.pause();
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        // Both song names are blanked after the pause. If either page were still updated, the name
        // would be written back within the next 700 ms.
        p.songName.setText("");
        opened.get().songName.setText("");
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", p.songName.getText().toString());
        assertEquals("", opened.get().songName.getText().toString());
        opened.stop().destroy();
        // Resumed so that tearDown can pause and stop it from the resumed state.
        page.resume();
    }

    @Test
    public void openingAVideoPausesTheMusicAndStopsTheNotificationAndPlayStillWorksAfter() throws Exception {
        String title = play(0);
        shows(title, null, true);
        page.pause();
        // Building the video page must pause the music and ask for the notification service to
        // stop.
        ActivityController<VideoPage> video = Robolectric.buildActivity(VideoPage.class, new Intent().putExtra("video_id", "abc")).setup();
        assertFalse(MusicService.getInstance().getState());
        assertEquals(NotificationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // A stop request is only recorded, so the test destroys the service itself; setting the
        // field to null keeps tearDown from destroying it twice.
        notification.destroy();
        notification = null;
        assertEquals(null, shown());
        // MusicService must have stopped itself through stopSelf.
        assertTrue(shadowOf(music.get()).isStoppedBySelf());
        music.destroy();
        video.pause().stop().destroy();
        page.resume();
        p.playPauseButton.performClick(); // still shows the state seen before the page was left
        // The second click asks for play, which queues a new PLAY start; follow builds the
        // services from it again.
        p.playPauseButton.performClick();
        assertEquals(title, follow());
        shows(title, null, true);
    }
}
