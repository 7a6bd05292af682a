/*
 * Builds the sections list. onCreateView pairs each title in R.array.drawer_titles with the icon
 * at the same index. It hands the rows, with their positions, to DrawerListAdapter along with the
 * action callback. The callback may be set before or after the view exists; setActionCallback also
 * forwards it to the adapter once there is one.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvatec.dalvatec.ActionCallback;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.NavigationDrawerListRow;
import com.dalvatec.dalvatec.lists_adapters.DrawerListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections list (drawer of the tabbed pages, content of the home screen); DrawerListAdapter
 * acts on the row position, so titles and icons keep the order of R.array.drawer_titles.
 */
public class NavigationDrawer extends Fragment {

    private RecyclerView recyclerView;
    private DrawerListAdapter mAdapter;
    private List<NavigationDrawerListRow> titlesList = new ArrayList<>();
    ActionCallback actionCallback;
    /**
     * Nine icons in the same order as the titles; a title past the ninth gets no row.
     */
    int[] icons = {R.drawable.drawer_home, R.drawable.drawer_videos, R.drawable.drawer_sounds,
            R.drawable.drawer_albums, R.drawable.drawer_news, R.drawable.drawer_programs,
            R.drawable.drawer_stars, R.drawable.drawer_live, R.drawable.drawer_contact};

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
        // Before onCreateView mAdapter is null; the stored callback is then passed in when the
        // adapter is made.
        if (mAdapter != null) {
            mAdapter.setActionCallback(actionCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        String[] titles = getResources().getStringArray(R.array.drawer_titles);
        // Rebuilt on each view creation, so a recreated view does not repeat rows.
        titlesList = new ArrayList<>();
        // Stops at the shorter array: with 10 titles and 9 icons, 9 rows are made.
        for (int i = 0; i < titles.length && i < icons.length; i++) {
            NavigationDrawerListRow row = new NavigationDrawerListRow(titles[i], icons[i]);
            row.position = i;
            titlesList.add(row);
        }
        mAdapter = new DrawerListAdapter(titlesList, actionCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        return layout;
    }
}
