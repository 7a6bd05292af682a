package com.dalvatec.dalvatec;

import android.support.v4.view.PagerAdapter;

import com.dalvatec.dalvatec.sliding_tab.OtherTabsPagePagerAdapter;

/**
 * Albums, news, programs and stars tabs under the sections drawer, shown like VideosPage; the
 * "my_pos" extra (from the drawer rows) selects the tab.
 */
public class OtherTabsPage extends VideosPage {

    @Override
    String pageTitle() {
        return "المكتبة";
    }

    @Override
    PagerAdapter pagerAdapter() {
        // This uses the same drawer, pager and tab strip as VideosPage; only the title and the
        // tabs differ.
        return new OtherTabsPagePagerAdapter(getSupportFragmentManager(), getApplicationContext(), 0);
    }
}
