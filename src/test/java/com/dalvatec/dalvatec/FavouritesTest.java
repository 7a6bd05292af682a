/*
 * Robolectric tests that drive real activities to check favourites, history and the with-music
 * switch. Each scenario builds a screen and taps views in rows that it makes straight from a
 * list's adapter. It then destroys the activity and builds it again through reopen, so that only
 * state which outlives the activity passes. list reaches a tab's RecyclerView through the pager
 * fragment's tag, clips also waits for that list to fill, and clip reads the expected server
 * values from stubs/server-data.json.
 */
package com.dalvatec.dalvatec;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void clipHeartPutsTheClipInAndOutOfTheFavouritesTab() throws Exception {
        // Both favourites tests share one scenario and pass the page class together with the row
        // ids from that page's list layout.
        favourites(VideosPage.class, R.id.iv_video_list_row_fave_icon, R.id.tv_video_list_row_text);
    }

    @Test
    public void soundHeartPutsTheSoundInAndOutOfTheFavouritesTab() throws Exception {
        favourites(SoundsPage.class, R.id.iv_sound_list_row_fave_icon, R.id.tv_sound_list_row_text);
    }

    @Test
    public void anOpenedClipIsInTheHistoryTabOnce() throws Exception {
        // The tab argument is the history tab's index on each page's pager: 2 on VideosPage and 3
        // on SoundsPage.
        history(VideosPage.class, 2, R.id.iv_video_image_list_row, R.id.tv_video_list_row_text);
    }

    @Test
    public void aPlayedSoundIsInTheHistoryTabOnce() throws Exception {
        history(SoundsPage.class, 3, R.id.lo_row_container, R.id.tv_sound_list_row_text);
    }

    @Test
    public void withMusicSwitchPicksTheClipAndSoundUrls() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Switch withMusic = (Switch) home.get().findViewById(R.id.sw_with_music);
        assertTrue(withMusic.isChecked());
        // The app's *EffictsUrl fields hold the server's url/audio; url_effects/audio_effects play without music.
        opensAndPlays("url", "audio");
        // After the switch is turned off, screens built afterwards must pick the effects fields,
        // so the setting has to carry over to them.
        withMusic.performClick();
        assertFalse(withMusic.isChecked());
        opensAndPlays("url_effects", "audio_effects");
    }

    /**
     * Scenario: the first row's heart turns on, and after a reopen the favourites tab (index 1)
     * holds just that row. Turning it off there empties the tab after the next reopen, and two
     * quick taps cancel each other out.
     */
    private static void favourites(Class<? extends Activity> page, int heartId, int titleId) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(page).setup();
        // row builds and binds a detached holder for position 0, so the heart is tapped through
        // the adapter's own binding.
        View clip = row(clips(screen.get()), 0);
        ImageView heart = (ImageView) clip.findViewById(heartId);
        assertEquals(R.drawable.fav_off_icon, icon(heart));
        heart.performClick();
        assertEquals(R.drawable.fav_on_icon, icon(heart));

        // Rebuilding the activity shows that the favourite is kept outside the adapter that was
        // tapped.
        screen = reopen(screen, page);
        RecyclerView favs = list(screen.get(), 1);
        assertEquals(1, favs.getAdapter().getItemCount());
        View fav = row(favs, 0);
        // Matching titles show that the favourites row is the clip that was hearted.
        assertEquals(text(clip, titleId), text(fav, titleId));
        heart = (ImageView) fav.findViewById(heartId);
        assertEquals(R.drawable.fav_on_icon, icon(heart));
        heart.performClick();
        assertEquals(R.drawable.fav_off_icon, icon(heart));

        screen = reopen(screen, page);
        assertEquals(0, list(screen.get(), 1).getAdapter().getItemCount());
        heart = (ImageView) row(clips(screen.get()), 0).findViewById(heartId);
        assertEquals(R.drawable.fav_off_icon, icon(heart));
        heart.performClick();
        // On then off again, so the icon ends off and no favourite may appear after the reopen.
        heart.performClick();
        assertEquals(R.drawable.fav_off_icon, icon(heart));

        screen = reopen(screen, page);
        assertEquals(0, list(screen.get(), 1).getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    private static void history(Class<? extends Activity> page, int tab, int openId, int titleId) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(page).setup();
        // One tap per screen: SoundsPage cancels only its latest player poller.
        row(clips(screen.get()), 0).findViewById(openId).performClick();
        // The same item is opened once before the reopen and once after, and history must still
        // hold one row, so a repeat open adds no duplicate.
        screen = reopen(screen, page);
        View clip = row(clips(screen.get()), 0);
        clip.findViewById(openId).performClick();
        RecyclerView history = list(screen.get(), tab);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(text(clip, titleId), text(row(history, 0), titleId));
        screen.pause().stop().destroy();
    }

    /**
     * Checks that VideosPage passes the YouTube id taken from the chosen url field, and that
     * MusicService then plays the base URL joined to the chosen audio field of the sound it
     * picked.
     */
    private static void opensAndPlays(String url, String audio) throws Exception {
        ActivityController<VideosPage> videos = Robolectric.buildActivity(VideosPage.class).setup();
        row(clips(videos.get()), 0).findViewById(R.id.iv_video_image_list_row).performClick();
        Intent watch = shadowOf(videos.get()).getNextStartedActivity();
        // The regex keeps only the value of the v parameter; for example, "watch?v=abc&t=5"
        // becomes "abc".
        String id = clip(watch.getIntExtra("clip_id", 0)).getString(url).replaceAll(".*v=([^&]*).*", "$1");
        assertEquals(id, watch.getStringExtra("video_id"));
        videos.pause().stop().destroy();

        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes getNextStartedService return the service started by this tap and
        // not an earlier one.
        shadowOf(app).clearStartedServices();
        ActivityController<SoundsPage> sounds = Robolectric.buildActivity(SoundsPage.class).setup();
        row(clips(sounds.get()), 0).findViewById(R.id.lo_row_container).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        sounds.pause().stop().destroy();
        // Every data source is given a duration of 1000 ms and no preparation delay, so the shadow
        // player accepts whatever URL the service sets.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // The intent captured from the tap is delivered with flags 0 and start id 1.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        JSONObject sound = clip(MusicService.soundsList.get(MusicService.currentIndex).soundId);
        String expected = System.getProperty(Constants.BASE_URL_PROPERTY) + sound.getString(audio);
        // The expected URL is also the failure message, so a mismatch names it.
        assertEquals(expected, DataSource.toDataSource(expected), shadowOf(service.get().mediaPlayer).getDataSource());
        service.destroy();
    }

    private static ActivityController<? extends Activity> reopen(ActivityController<? extends Activity> screen,
            Class<? extends Activity> page) {
        screen.pause().stop().destroy();
        return Robolectric.buildActivity(page).setup();
    }

    private static RecyclerView list(Activity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.list_page_pager)).setCurrentItem(tab, false);
        // Idling runs the pending fragment transactions, so the tab's fragment exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so this lookup only works with that kind of adapter.
        Fragment fragment = ((AppCompatActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.list_page_pager + ":" + tab);
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    private static RecyclerView clips(Activity screen) throws Exception {
        final RecyclerView clips = list(screen, 0);
        // Rows arrive asynchronously, so the wait goes on until the first tab has at least one
        // row.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clips.getAdapter().getItemCount() > 0;
            }
        });
        return clips;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding outside layout gives a row for any position, including one that is
        // not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int icon(ImageView heart) {
        // The shadow records which drawable resource the image was set from, which tells
        // fav_on_icon apart from fav_off_icon.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JSONObject clip(int id) throws Exception {
        // The file is read from the working directory again on every call.
        JSONArray clips = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), "UTF-8"))
                .getJSONArray("clips");
        // The loop has no upper bound, so an id that is not in the array ends in a JSONException
        // from getJSONObject.
        for (int i = 0; ; i++) {
            if (clips.getJSONObject(i).getInt("id") == id) {
                return clips.getJSONObject(i);
            }
        }
    }
}
