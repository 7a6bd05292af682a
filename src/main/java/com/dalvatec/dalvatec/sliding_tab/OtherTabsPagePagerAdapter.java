/*
 * Serves one fragment per title in the other_tabs_titles string array, with the title at pos moved
 * to the front. The constructor fixes tabs once; getCount and getPageTitle read it, and getItem
 * maps each tab back to its index in titles to choose the fragment.
 */
package com.dalvatec.dalvatec.sliding_tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.fragments.ImagesAlboms;
import com.dalvatec.dalvatec.fragments.News;
import com.dalvatec.dalvatec.fragments.Programs;
import com.dalvatec.dalvatec.fragments.Stars;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Pager for the other tabs; the chosen tab's title is shown first, and getItem picks each fragment
 * by its tab's title.
 */
public class OtherTabsPagePagerAdapter extends FragmentPagerAdapter {
    String[] tabs ;
    Context context ;
    Fragment fragment ;
    String titles[] ;

    /**
     * pos must lie in 0..titles.length-1, or titles[pos] throws. If titles repeat, the set comes
     * out shorter than tabs, so the trailing slots stay null.
     */
    public OtherTabsPagePagerAdapter(FragmentManager fm, Context c, int pos) {
        super(fm);
        this.context = c ;
        this.titles = context.getResources().getStringArray(R.array.other_tabs_titles);
        tabs = new String[titles.length];
        // selected title first, then the remaining titles without duplicates
        LinkedHashSet<String> hs = new LinkedHashSet<String>();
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
        // Titles after the third all fall through to Stars.
        switch(Arrays.asList(titles).indexOf(tabs[position])) {
            case 0 :
                fragment = ImagesAlboms.getInstance(position);
                break;
            case 1 :
                fragment = News.getInstance(position);
                break;
            case 2 :
                fragment = Programs.getInstance(position);
                break;
            default :
                fragment = Stars.getInstance(position);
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
