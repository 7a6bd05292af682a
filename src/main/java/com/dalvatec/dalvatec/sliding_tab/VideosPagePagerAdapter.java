/*
 * Serves one fragment per title in videos_tabs_titles, with the chosen title moved to the front.
 * The constructor fixes tabs, which getCount and getPageTitle report; getItem looks each tab up in
 * titles to choose the fragment and passes on the page position.
 */
package com.dalvatec.dalvatec.sliding_tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.fragments.Favorate;
import com.dalvatec.dalvatec.fragments.History;
import com.dalvatec.dalvatec.fragments.VideosList;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class VideosPagePagerAdapter extends FragmentPagerAdapter {
    String[] tabs ;
    Context context ;
    Fragment fragment ;
    String titles[] ;


    public VideosPagePagerAdapter(FragmentManager fm, Context c, int pos) {
        super(fm);
        context = c ;
        this.titles = context.getResources().getStringArray(R.array.videos_tabs_titles);
        tabs = new String[titles.length];
        // selected title first, then the remaining titles without duplicates
        LinkedHashSet<String> hs = new LinkedHashSet<String>();
        // pos must index titles; for titles A,B,C and pos 1 the tabs read B,A,C, and so do their
        // fragments.
        hs.add(titles[pos]);
        for(String s :titles) {
            hs.add(s);
            Log.i("tab",s);
        }
        hs.toArray(tabs);
        Log.i("array", Arrays.toString(tabs));
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("possssssss", ""+position);
        Fragment fragment;
        // indexOf finds the tab's first match in titles, so a moved tab keeps its fragment type
        // while its page position changes. With pos 2, page 0 maps to index 2 and shows History.
        switch(Arrays.asList(titles).indexOf(tabs[position])) {
            // Any title from the third up shows History.
            case 0 :
                fragment = VideosList.getInstance(position);
                break;
            case 1 :
                fragment = Favorate.getInstance(position);
                break;
            default :
                fragment = History.getInstance(position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return this.tabs.length ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabs[position];
    }
}
