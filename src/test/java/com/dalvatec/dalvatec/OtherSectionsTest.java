/*
 * Drives the app's sections end to end under Robolectric against TestSupport.server. Each test
 * opens MainActivity and taps a drawer row through fromStart. It then moves from screen to screen
 * by clicking views in bound RecyclerView rows, and next builds whichever activity the click asked
 * to start. Lists are read only after count has idled the main looper until the adapter holds the
 * expected number of rows, because their data arrives asynchronously. Assertions check texts, the
 * image request a Drawee holds and the id a video screen cues.
 */
package com.dalvatec.dalvatec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvatec.dalvatec.fragments.ContactUs;
import com.dalvatec.dalvatec.fragments.ImagesAlboms;
import com.dalvatec.dalvatec.fragments.NavigationDrawer;
import com.dalvatec.dalvatec.fragments.News;
import com.dalvatec.dalvatec.fragments.Programs;
import com.dalvatec.dalvatec.fragments.VideosList;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherSectionsTest {

    @Before
    public void setUp() {
        // Must run before any activity is built: it points the base url property at the server's
        // port and puts SoLoader in test mode.
        TestSupport.setUp();
    }

    @Test
    public void programsPageAndLeadThroughSeasonsOrStraightToEpisodesToTheVideo() throws Exception {
        // The argument is a position in the drawer list. The screen it opens must hold a Programs
        // fragment, because pagedList looks the fragment up by class.
        FragmentActivity tabs = fromStart(5);
        // pagedList insists on exactly 20 rows before scrolling and exactly 21 after, so a second
        // page must load one more program.
        RecyclerView grid = pagedList(tabs, Programs.class, 21);
        assertEquals("حكايات قبل النوم", text(row(grid, 0), R.id.tv_program_title));
        // This program's image leads to a two-row seasons list, while the program at row 2
        // (further down) leads straight to a three-row episode list.
        FragmentActivity seasons = (FragmentActivity) next(tap(grid, 0, R.id.iv_program_image));
        RecyclerView list = list(seasons, 2);
        assertEquals("الموسم الثاني", text(row(list, 1), R.id.tv_program_season_title));
        RecyclerView episodes = list(next(tap(list, 1, R.id.iv_program_season_image)), 2);
        assertEquals("الحلقة 1: الأسد والفأر", text(row(episodes, 0), R.id.tv_program_page_title));
        assertCued(next(tap(episodes, 1, R.id.iv_program_page_image)), "Ep4sT8uV9wX");
        episodes = list(next(tap(grid, 2, R.id.iv_program_image)), 3);
        assertCued(next(tap(episodes, 2, R.id.iv_program_page_image)), "EpAcD0eF1gH");
    }

    @Test
    public void albumsPageAndAnAlbumsImageOpensFullSize() throws Exception {
        RecyclerView grid = pagedList(fromStart(3), ImagesAlboms.class, 21);
        assertEquals("رحلة الحديقة", text(row(grid, 2), R.id.tv_image_albom_title));
        // Album row 2 opens a screen whose list must hold exactly 4 images.
        RecyclerView images = list(next(tap(grid, 2, R.id.iv_image_albom_item)), 4);
        assertShows(row(images, 3).findViewById(R.id.iv_image_item), "albom3-4.png");
        // The click on the bound row shows a dialog, which getLatestDialog returns; its full-size
        // view must request the same file as the row.
        tap(images, 3, R.id.iv_image_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertShows((WrapContentDraweeView) dialog.findViewById(R.id.fullimage), "albom3-4.png");
    }

    @Test
    public void newsPageWithTheDayAndAnItemOpensItsPage() throws Exception {
        RecyclerView list = pagedList(fromStart(4), News.class, 21);
        assertEquals("2017-04-20", text(row(list, 1), R.id.tv_news_list_date));
        assertEquals("خبر 21", text(row(list, 20), R.id.tv_news_list_title));
        // The news page fills its views only after its own request, so the texts are read only
        // once the progress bar has gone.
        final Activity page = next(tap(list, 1, R.id.iv_image_news_item));
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        assertEquals("حفل في الحديقة", text(page.getWindow().getDecorView(), R.id.tv_news_title));
        // Only part of the body text is checked.
        assertTrue(text(page.getWindow().getDecorView(), R.id.tv_news_text).contains("الدخول مجاني."));
        assertEquals("2017-04-20", text(page.getWindow().getDecorView(), R.id.tv_news_date));
        assertShows(page.findViewById(R.id.iv_news_image), "news2.png");
    }

    @Test
    public void contactRefusesAnEmptyFieldAndPostsTheFullFormEncrypted() throws Exception {
        FragmentActivity page = fromStart(8);
        final View form = fragment(page, ContactUs.class).getView();
        // The form loads its subjects first; the picker opened below must then list exactly 3 of
        // them.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return form.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        form.findViewById(R.id.lo_contact_type).performClick();
        AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, subjects.getListView().getCount());
        // Clicks position 1 (id 1). The chosen subject shows in tv_type and is later posted as the
        // type field.
        subjects.getListView().performItemClick(null, 1, 1);
        assertEquals("شكوى", text(form, R.id.tv_type));
        // The message field is left empty here, so the first send must be refused with a toast.
        int[] fields = {R.id.et_contact_name, R.id.et_contact_mobile, R.id.et_contact_email, R.id.et_contact_subject};
        String[] values = {"سارة", "0599123456", "sara@example.com", "سؤال"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // The server is static in TestSupport and started only once, so other tests' messages may
        // already be stored; counting from here isolates this one.
        final int before = TestSupport.server.contactMessages().size();
        form.findViewById(R.id.btn_send_contact).performClick();
        assertEquals("الرجاء تعبئة كافة الخانات", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_contact_message)).setText("أحب أغانيكم");
        form.findViewById(R.id.btn_send_contact).performClick();
        // Waits for the thank-you toast, which shows once the post has been answered.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "شكرا لمشاركتك".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one new message after two clicks also shows that the refused first send posted
        // nothing.
        assertEquals(before + 1, TestSupport.server.contactMessages().size());
        Map<String, String> sent = TestSupport.server.contactMessages().get(before);
        // The server decrypts each field with the contact key into a LinkedHashMap in
        // CONTACT_FIELDS order, so this string has a fixed order. The subject typed in
        // et_contact_subject arrives as title and the picker's choice as type.
        assertEquals("{name=سارة, mobile=0599123456, email=sara@example.com, title=سؤال, type=شكوى, text=أحب أغانيكم}",
                sent.toString());
    }

    @Test
    public void liveCuesTheServersLiveClip() throws Exception {
        final Activity live = fromStart(7);
        // The live screen starts the video screen and finishes itself, so its started intent is
        // read only after isFinishing turns true.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return live.isFinishing();
            }
        });
        Activity video = next(live);
        assertCued(video, "Lv0aB1cD2eF");
        assertEquals(View.GONE, video.findViewById(R.id.lo_clip_accessories).getVisibility());
    }

    @Test
    public void aClipsVideoPageLeadsToItsSideLinesWhichPlayAndToItsImages() throws Exception {
        // Drawer row 1 opens the clips tab; count requires exactly 20 rows, the first page,
        // without scrolling.
        RecyclerView clips = (RecyclerView) fragment(fromStart(1), VideosList.class).getView().findViewById(R.id.recycler_view);
        Activity video = next(tap(count(clips, 20), 0, R.id.iv_video_image_list_row));
        // isShown also needs every ancestor to be visible, so both buttons must really be on
        // screen.
        assertTrue(video.findViewById(R.id.iv_clip_sidelines).isShown() && video.findViewById(R.id.iv_clip_images).isShown());
        video.findViewById(R.id.iv_clip_sidelines).performClick();
        // Each call to next takes the oldest intent still queued, so this one gets the sidelines
        // screen and the one below gets the images screen.
        RecyclerView sidelines = list(next(video), 2);
        assertEquals("أخطاء التصوير", text(row(sidelines, 1), R.id.tv_program_season_title));
        assertCued(next(tap(sidelines, 1, R.id.iv_program_season_image)), "Sd2yU4iO5pA");
        video.findViewById(R.id.iv_clip_images).performClick();
        RecyclerView images = list(next(video), 3);
        assertShows(row(images, 2).findViewById(R.id.iv_image_item), "clip1-3.png");
    }

    /** Opens MainActivity and taps the section's row in its list; returns the screen it opens. */
    private static FragmentActivity fromStart(int section) {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // drawer fragment's view exists.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawer drawer = (NavigationDrawer) home.getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);
        // The drawer fragment's root view is cast straight to the RecyclerView.
        return (FragmentActivity) next(tap((RecyclerView) drawer.getView(), section, R.id.lo_drawer_row_container));
    }

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue. If nothing was started it
        // returns null, and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The intent is passed on so its extras reach the new activity.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        // Returns the first fragment of the given type in the activity's support manager and fails
        // the test if none is found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The tab's list: its first page of 20, then, scrolled to the end, all of them. */
    private static RecyclerView pagedList(FragmentActivity tabs, Class<?> tab, int all) throws Exception {
        RecyclerView list = (RecyclerView) fragment(tabs, tab).getView().findViewById(R.id.recycler_view);
        count(list, 20);
        // A scroll far beyond the content reaches the end of the list, where the next page is
        // requested.
        list.scrollBy(0, 100000);
        return count(list, all);
    }

    private static RecyclerView list(Activity screen, int n) throws Exception {
        return count((RecyclerView) screen.findViewById(R.id.recycler_view), n);
    }

    private static RecyclerView count(final RecyclerView list, final int n) throws Exception {
        // Waits for at least n rows and then asserts exactly n. Too many rows fail the assertion,
        // and too few time out after ten seconds.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() >= n;
            }
        });
        assertEquals(n, list.getAdapter().getItemCount());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds and binds a fresh holder on each call rather than using laid-out children, so any
        // position can be read or clicked, visible or not.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static Activity tap(RecyclerView list, int position, int view) {
        row(list, position).findViewById(view).performClick();
        // The list's context is the screen hosting it, which is the activity next asks about
        // started intents.
        return (Activity) list.getContext();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertShows(View drawee, String image) {
        // The check passes only if the controller's string form contains the image path. A null
        // controller gives "null" and fails.
        String request = String.valueOf(((SimpleDraweeView) drawee).getController());
        // Matches the absolute image urls the server builds from its relative images/ values.
        assertTrue(request, request.contains("/images/" + image));
    }

    private static void assertCued(Activity video, String id) {
        // Expects the player view's first child to be a TextView whose text begins with "YouTube:
        // " followed by the id.
        String shown = ((TextView) ((ViewGroup) video.findViewById(R.id.yp_youtube_video)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith("YouTube: " + id));
    }
}
