/*
 * Robolectric tests of the paged lists. Each list first shows a page of 20 rows, and scrolling to
 * its end adds the next page; the tests also cover searches, the empty-result alert and opening
 * detail screens. Helpers find a tab's fragment either by class or by pager position plus its
 * "position" argument, and they bind detached holders to read row texts. waitForRows polls
 * TestSupport.idleUntil until the adapter count equals the target exactly, because rows arrive
 * asynchronously; settle sleeps and idles so that late answers would show up in the count.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvatec.dalvatec.fragments.Programs;
import com.dalvatec.dalvatec.fragments.SoundsList;
import com.dalvatec.dalvatec.fragments.Stars;
import com.dalvatec.dalvatec.fragments.VideosList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clips, sounds and stars lists against the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void videosTabPagesOnScrollingToTheEnd() throws Exception {
        // 30 rows are the first page of 20 plus a second page of 10.
        pagedThrough(list(fragment(Robolectric.buildActivity(VideosPage.class).setup().get(), VideosList.class)), 30);
    }

    @Test
    public void videosTabSearchesCancelsAndSaysWhenNothingMatches() throws Exception {
        Fragment tab = fragment(Robolectric.buildActivity(VideosPage.class).setup().get(), VideosList.class);
        RecyclerView list = list(tab);
        waitForRows(list, 20);
        list.scrollBy(0, 100000); // the next page is still on its way when the search starts
        EditText search = (EditText) tab.getView().findViewById(R.id.et_search_videos);
        search.setText("أغنية");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search gives four matches, and each row's title must contain the search term.
        waitForRows(list, 4);
        // The page requested by the earlier scroll must not add rows to the search results once it
        // arrives.
        settle(list, 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(text(holder(list, i).itemView, R.id.tv_video_list_row_text).contains("أغنية"));
        }
        View icon = tab.getView().findViewById(R.id.iv_search_icon);
        // While a search is shown, tapping the icon brings back the unfiltered first page of 20;
        // with new text in the box, the next tap searches again.
        icon.performClick();
        waitForRows(list, 20);
        search.setText("لا يوجد هذا");
        icon.performClick();
        final TextView alert = (TextView) tab.getView().findViewById(R.id.alert);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return alert.getVisibility() == View.VISIBLE;
            }
        });
        // A search with no matches empties the list and shows the alert with this message.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي", alert.getText().toString());
    }

    @Test
    public void tappingAClipOpensVideoPageWithItsIdAndCredits() throws Exception {
        VideosPage page = Robolectric.buildActivity(VideosPage.class).setup().get();
        RecyclerView list = list(fragment(page, VideosList.class));
        waitForRows(list, 20);
        holder(list, 0).itemView.findViewById(R.id.iv_video_image_list_row).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // VideoPage is built from the intent that VideosPage started, so the extras it receives
        // are exactly the ones under test.
        VideoPage video = Robolectric.buildActivity(VideoPage.class, intent).setup().get();
        // text with id 0 reads the YouTube view's first child, and " (playing)" is stripped so the
        // check holds whether or not playback has started.
        assertEquals("YouTube: Qx7LmP2sKd4", text(video.findViewById(R.id.yp_youtube_video), 0).replace(" (playing)", ""));
        assertEquals("أغنية الصباح", text(video.getWindow().getDecorView(), R.id.tv_video_page_title));
        assertTrue(text(video.getWindow().getDecorView(), R.id.tv_video_page_lyrics).startsWith("صباح الخير يا شمس"));
        assertEquals("كلمات : هدى كمال", text(video.getWindow().getDecorView(), R.id.tv_video_page_writer));
        assertEquals("توزيع : سامي فؤاد", text(video.getWindow().getDecorView(), R.id.tv_video_page_destributer));
        assertEquals("إخراج : رامي عادل", text(video.getWindow().getDecorView(), R.id.tv_video_page_director));
        assertEquals("أداء : ليان أحمد", text(video.getWindow().getDecorView(), R.id.tv_video_page_stars));
    }

    @Test
    public void soundsClipsTabListsAudioClipsPagesAndSearches() throws Exception {
        Fragment tab = fragment(Robolectric.buildActivity(SoundsPage.class).setup().get(), SoundsList.class);
        RecyclerView list = list(tab);
        waitForRows(list, 20);
        RecyclerView.ViewHolder row = holder(list, 1);
        assertEquals("يا عصفور", text(row.itemView, R.id.tv_sound_list_row_text));
        assertEquals("يوسف خالد", text(row.itemView, R.id.tv_sound_list_row_star));
        list.scrollBy(0, 100000);
        // 28 rows are the first page of 20 plus 8 more.
        waitForRows(list, 28);
        EditText search = (EditText) tab.getView().findViewById(R.id.et_search_videos);
        search.setText("ة");
        tab.getView().findViewById(R.id.iv_search_icon).performClick();
        // A new search starts again at one page of 20, and scrolling adds 5 rows for a total of
        // 25.
        waitForRows(list, 20);
        list.scrollBy(0, 100000);
        waitForRows(list, 25);
        list.scrollBy(0, 100000); // the last, empty page
        // The empty page must neither change the count nor show the alert, because the search did
        // find rows.
        settle(list, 25);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.alert).getVisibility());
    }

    @Test
    public void soundsSelectedTabListsTheSelectedClipsAndPages() throws Exception {
        // Several tabs share the SoundsList class, so the overload that checks the position
        // argument picks tab 2.
        Fragment tab = fragment(Robolectric.buildActivity(SoundsPage.class).setup().get(), 2, SoundsList.class);
        RecyclerView list = list(tab);
        waitForRows(list, 20);
        assertEquals("أغنية الألوان", text(holder(list, 1).itemView, R.id.tv_sound_list_row_text));
        list.scrollBy(0, 100000);
        waitForRows(list, 22);
        EditText search = (EditText) tab.getView().findViewById(R.id.et_search_videos);
        search.setText("ر");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search gives 9 matches; the icon tap then restores the first 20 rows in their
        // earlier order.
        waitForRows(list, 9);
        tab.getView().findViewById(R.id.iv_search_icon).performClick();
        waitForRows(list, 20);
        assertEquals("أغنية الألوان", text(holder(list, 1).itemView, R.id.tv_sound_list_row_text));
    }

    @Test
    public void listsLeftAndComeBackToShowTheirRowsAgain() throws Exception {
        VideosPage videos = Robolectric.buildActivity(VideosPage.class).setup().get();
        pagedThrough(tab(videos, 0, VideosList.class), 30);
        tab(videos, 2, Fragment.class);
        // After switching to tab 2 and back, the list must show all 30 rows again, not only its
        // first page.
        waitForRows(tab(videos, 0, VideosList.class), 30);

        SoundsPage sounds = Robolectric.buildActivity(SoundsPage.class).setup().get();
        pagedThrough(tab(sounds, 0, SoundsList.class), 28);
        tab(sounds, 3, Fragment.class);
        waitForRows(tab(sounds, 0, SoundsList.class), 28);

        OtherTabsPage other = Robolectric.buildActivity(OtherTabsPage.class).setup().get();
        pagedThrough(tab(other, 2, Programs.class), 21);
        pagedThrough(tab(other, 3, Stars.class), 22);
        tab(other, 0, Fragment.class);
        // Programs and Stars come back with only their first page of 20, unlike the videos and
        // sounds tabs.
        waitForRows(tab(other, 2, Programs.class), 20);
        waitForRows(tab(other, 3, Stars.class), 20);
    }

    @Test
    public void soundsTabsStillLoadAndPlayWhenTheSystemRecreatesThePage() throws Exception {
        ActivityController<SoundsPage> controller = Robolectric.buildActivity(SoundsPage.class).setup();
        // recreate destroys and rebuilds the activity the way a configuration change does; the
        // restored tab must still load rows, and a tap must still start MusicService.
        controller.recreate();
        RecyclerView list = tab(controller.get(), 0, SoundsList.class);
        waitForRows(list, 20);
        holder(list, 0).itemView.findViewById(R.id.lo_row_container).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void starsGridPagesAndAStarShowsItsInfoAndOnlyItsClips() throws Exception {
        // A my_pos of 3 opens OtherTabsPage on the stars tab.
        OtherTabsPage page = Robolectric.buildActivity(OtherTabsPage.class, new Intent().putExtra("my_pos", 3)).setup().get();
        RecyclerView stars = list(fragment(page, Stars.class));
        // 22 stars are the first page of 20 plus 2.
        pagedThrough(stars, 22);
        RecyclerView.ViewHolder first = holder(stars, 0);
        assertEquals("ليان أحمد", text(first.itemView, R.id.tv_star_title));
        first.itemView.findViewById(R.id.iv_star_image).performClick();
        final StarInfoPage info = Robolectric.buildActivity(StarInfoPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The star's details load asynchronously, so the test waits until the name is non-empty.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(info.getWindow().getDecorView(), R.id.tv_star_name).length() > 0;
            }
        });
        assertEquals("ليان أحمد", text(info.getWindow().getDecorView(), R.id.tv_star_name));
        assertEquals("03-14", text(info.getWindow().getDecorView(), R.id.tv_star_birth_date));
        String description = text(info.getWindow().getDecorView(), R.id.tv_star_description);
        assertTrue(description.contains("نبذة : ") && description.contains("شاركت في ثلاث أغانٍ للأطفال."));
        info.findViewById(R.id.iv_star_clips).performClick();
        StarPage clips = Robolectric.buildActivity(StarPage.class, shadowOf(info).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) clips.findViewById(R.id.recycler_view);
        // StarPage must list only this star's 8 clips, in this order.
        waitForRows(list, 8);
        String[] titles = {"أغنية الصباح", "ماما الحنونة", "البحر الأزرق", "أنشودة القمر", "أنشودة السفينة",
                "أنشودة النحلة", "أنشودة الكتاب", "أنشودة الحمامة"};
        for (int i = 0; i < 8; i++) {
            assertEquals(titles[i], text(holder(list, i).itemView, R.id.tv_video_list_row_text));
        }
        list.scrollBy(0, 100000);
        // Scrolling to the end must load nothing more, so the count stays at 8.
        settle(list, 8);
    }

    private static Fragment fragment(AppCompatActivity activity, Class<?> type) {
        // Idling first lets the fragments added during setup attach.
        shadowOf(activity.getMainLooper()).idle();
        // The first fragment of the class is returned; when several tabs share a class, the
        // position overload is needed.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Turns the page's pager to the tab and gives that tab's fragment. */
    private static Fragment fragment(AppCompatActivity page, int position, Class<?> type) {
        ((ViewPager) page.findViewById(R.id.list_page_pager)).setCurrentItem(position, false);
        shadowOf(page.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, and the "position" argument must match the tab
            // that was asked for.
            if (type.isInstance(f) && f.getView() != null && f.getArguments() != null
                    && f.getArguments().getInt("position", -1) == position) {
                return f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView tab(AppCompatActivity page, int position, Class<?> type) {
        return list(fragment(page, position, type));
    }

    /** Waits for the first page of 20, scrolls to its end and waits for all the rows. */
    private static void pagedThrough(RecyclerView list, int rows) throws Exception {
        waitForRows(list, 20);
        list.scrollBy(0, 100000);
        waitForRows(list, rows);
    }

    /** Lets late answers arrive, then checks the row count. */
    private static void settle(RecyclerView list, int count) throws Exception {
        // The fixed sleep gives background answers time to arrive, so idling the main looper then
        // delivers them before the count is checked.
        Thread.sleep(500);
        shadowOf(list.getContext().getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so a count that moves past the target without stopping at it
                // never ends the wait.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(View parent, int id) {
        // An id of 0 means the parent's first child is read, for a view group whose text is
        // reached by position.
        View view = id == 0 ? ((android.view.ViewGroup) parent).getChildAt(0) : parent.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
