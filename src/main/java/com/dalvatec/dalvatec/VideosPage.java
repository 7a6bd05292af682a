/*
 * Builds a tabbed page under a toolbar and a left drawer. onCreate sets the title from
 * pageTitle(), fills a ViewPager from pagerAdapter(), binds the SlidingTabLayout to it, and then
 * moves to the tab given by the "my_pos" extra. Subclasses change only those two hooks, as
 * OtherTabsPage does. The logo opens MainActivity, the list icon toggles the drawer, and onResume
 * closes the drawer so it is shut whenever the page comes back.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.sliding_tab.SlidingTabLayout;
import com.dalvatec.dalvatec.sliding_tab.VideosPagePagerAdapter;

/**
 * Video tabs (clips, favourites, history) under the sections drawer; SoundsPage without the player.
 * OtherTabsPage shows its own tabs the same way.
 */
public class VideosPage extends AppCompatActivity implements Constants {

    Intent intent;
    /**
     * Tab index from the "my_pos" extra; 0 is the first tab and needs no move.
     */
    int myPos = 0;
    private ViewPager mPager;
    private SlidingTabLayout mTab;
    private Toolbar toolbar;
    DrawerLayout drawerLayout;
    ImageView listOpener, logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_videos_page);
        intent = getIntent();

        toolbar = (Toolbar) findViewById(R.id.main_bar);
        setSupportActionBar(toolbar);
        // Hides the action bar's home and up icons; the layout's own logo and list icon take their
        // place.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText(pageTitle());

        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field that held the launching intent is overwritten here, so the intent must
                // be read before any tap.
                intent = new Intent(VideosPage.this, MainActivity.class);
                startActivity(intent);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listOpener = (ImageView) findViewById(R.id.iv_list_open_icon);
        listOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on each tap: closes the left drawer if it is open, otherwise opens it.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        mPager = (ViewPager) findViewById(R.id.list_page_pager);
        // The pager gets its adapter before the tab strip is bound to it below.
        mPager.setAdapter(pagerAdapter());

        mTab = (SlidingTabLayout) findViewById(R.id.list_page_tabs);
        mTab.setDistributeEvenly(true);
        mTab.setCustomTabView(R.layout.list_page_tab_view, R.id.tv_list_page_tab);
        mTab.setViewPager(mPager);
        mTab.setSelectedIndicatorColors(getResources().getColor(R.color.cursor_color));

        myPos = intent.getIntExtra("my_pos", 0);
        // This runs after setup, so the pager already has its pages; ViewPager clamps an index
        // past the last tab to the last one.
        if (myPos != 0) {
            selectTab(myPos);
        }
    }

    String pageTitle() {
        return "الفيديو";
    }

    PagerAdapter pagerAdapter() {
        return new VideosPagePagerAdapter(getSupportFragmentManager(), getApplicationContext(), 0);
    }

    public void selectTab(int position) {
        mPager.setCurrentItem(position, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a page opened through the drawer finds the drawer closed again.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
