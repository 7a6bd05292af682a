package com.dalvatec.dalvatec.sliding_tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.dalvatec.dalvatec.ActionCallback;
import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.fragments.SoundsList;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Pager for the sound tabs; the fragment keys t1 to t4 follow the titles, so a tab moved to the
 * front keeps its list.
 */
public class SoundsPagePagerAdapter extends FragmentPagerAdapter {
    String[] tabs ;
    Context context ;
    Fragment fragment ;
    String[] titles ;
    ActionCallback actionCallback ;

    public SoundsPagePagerAdapter(FragmentManager fm, Context c, int pos, ActionCallback ac) {
        super(fm);
        context = c ;
        this.titles = context.getResources().getStringArray(R.array.sounds_tabs_titles);
        String receivedTitle = MyPreferences.getSelectedSongsTabTitle(context);
        // This is a reference comparison, so an empty string that is not the same instance still
        // replaces the third title; titles needs at least three entries for this line.
        if( receivedTitle != "") {
        titles[2] = receivedTitle;
        }
        tabs = new String[titles.length];
        this.actionCallback = ac ;
        // selected title first, then the remaining titles without duplicates
        LinkedHashSet<String> hs = new LinkedHashSet<String>();
        // Puts the selected title first and keeps the others in their order; duplicate titles
        // shrink the set and leave null slots at the end of tabs.
        hs.add(titles[pos]);
        for(String s :titles) {
            hs.add(s);
            Log.i("tab",s);
        }
        hs.toArray(tabs);
        Log.i("array", Arrays.toString(tabs));
        // Tabs the system restored (after a rotation, say) are not made again by getItem, so they
        // get the callback here.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SoundsList) ((SoundsList) f).setActionCallback(ac);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("possssssss", ""+position);
        Fragment fragment;
        switch(Arrays.asList(titles).indexOf(tabs[position])) {
            // Each title gets its own list key, and every title from the fourth up shares t4.
            case 0 :
                fragment = SoundsList.getInstance(position,"t1",actionCallback);
                break;
            case 1 :
                fragment = SoundsList.getInstance(position,"t2",actionCallback);
                break;
            case 2 :
                fragment = SoundsList.getInstance(position,"t3",actionCallback);
                break;
            default :
                fragment = SoundsList.getInstance(position,"t4",actionCallback);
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
