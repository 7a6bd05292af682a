/*
 * Checks the navigation drawer and every screen's start-up. The drawer test binds each of the nine
 * rows, compares its title with drawer_titles, taps it and checks the activity that starts,
 * including the tab index passed to OtherTabsPage in "my_pos". The second test builds each listed
 * screen from one intent carrying all the id extras and requires it to inflate some content.
 */
package com.dalvatec.dalvatec;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.dalvatec.fragments.NavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void homeListsTheNineSectionsAndEachOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawer drawer = (NavigationDrawer) home.getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);
        RecyclerView list = (RecyclerView) drawer.getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        String[] titles = home.getResources().getStringArray(R.array.drawer_titles);
        assertEquals(9, adapter.getItemCount());
        // screens[i] is the activity expected for row i, and row 0 starts none. tabs is only read
        // for the OtherTabsPage rows, where rows 3 to 6 open tabs 0 to 3.
        Class<?>[] screens = {null, VideosPage.class, SoundsPage.class, OtherTabsPage.class, OtherTabsPage.class,
                OtherTabsPage.class, OtherTabsPage.class, LivePage.class, ContactPage.class};
        int[] tabs = {0, 0, 0, 0, 1, 2, 3, 0, 0};
        for (int i = 0; i < 9; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals(titles[i], ((TextView) holder.itemView.findViewById(R.id.tv_drawer_list_title)).getText().toString());
            holder.itemView.findViewById(R.id.lo_drawer_row_container).performClick();
            // getNextStartedActivity takes the intent off the queue, so each row only sees the
            // start caused by its own tap.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (i == 0) {
                assertEquals(null, started);
                continue;
            }
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == OtherTabsPage.class) {
                assertEquals(tabs[i], started.getIntExtra("my_pos", -1));
            }
        }
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        Class<?>[] screens = {MainActivity.class, VideosPage.class, SoundsPage.class, OtherTabsPage.class,
                ContactPage.class, LivePage.class, VideoPage.class, StarPage.class, StarInfoPage.class,
                ImagesAlbom.class, ClipImages.class, ClipSideLinesList.class, ProgramSeasons.class,
                ProgramPage.class, NewsPage.class};
        for (Class<?> screen : screens) {
            // Every screen gets the same extras, so each one finds whichever id it reads.
            Intent intent = new Intent().putExtra("video_id", "abc").putExtra("star_id", 1).putExtra("clip_id", 1)
                    .putExtra("albom_id", 1).putExtra("program_id", 1).putExtra("news_id", 1);
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
            // android.R.id.content holds the inflated layout, so a child count above zero shows
            // the screen set its content view; the class name is the failure message.
            assertTrue(screen.getName(), ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount() > 0);
            // Each screen is torn down before the next one is built.
            controller.pause().stop().destroy();
        }
    }
}
