/*
 * Shows favourite videos in a two-column grid built from locally stored preferences, with no
 * network call. onCreateView initialises Fresco, binds the RecyclerView to a fresh videosList
 * through FavorateListAdapter, and calls getListPage. getListPage loads the stored video log and
 * hands it to dataToList. dataToList keeps only the entries that MyPreferences.checkId reports as
 * saved under "video", then refreshes the adapter and hides the progress bar.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.VideosListRow;
import com.dalvatec.dalvatec.lists_adapters.FavorateListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Favorate extends Fragment implements Constants {

    private RecyclerView recyclerView;
    private List<VideosListRow> videosList = new ArrayList<>();
    private List<VideosListRow> videosHeaderList = new ArrayList<>();
    private FavorateListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    JSONArray data;
    ProgressBar progressBar;
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    static int tabPosition;
    int type = 0;

    public Favorate() {
        // Required empty public constructor
    }

    public static Favorate getInstance(int position) {
        Favorate fragment = new Favorate();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    Boolean loading = true;
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Fresco.initialize(getActivity());
        View layout = inflater.inflate(R.layout.fragment_favorate, container, false);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView    = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // A new list is made each time the view is built, and the adapter created next holds this
        // same list. dataToList adds to it and then notifies the adapter, which is how the rows
        // appear.
        videosList = new ArrayList<>();
        mAdapter = new FavorateListAdapter(videosList);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getListPage(page);
        return layout;
    }

    /**
     * Loads the whole stored video log from preferences in one call and filters it through
     * dataToList. The list returned is the unfiltered log.
     */
    List<VideosListRow> getListPage(int page){
        List<VideosListRow> callLog = MyPreferences.loadSharedPreferencesLogVideosList(getActivity());

        dataToList(callLog);
        return callLog;
    }
    void dataToList(List<VideosListRow> list){
        for (int i=0;i<list.size();i++) {
            Log.i("Member name: ",list.get(i).title);
        }
        // An entry is kept only if checkId finds its videoId under "video". A failing check is
        // logged and that entry is skipped, so the remaining entries are still checked. For
        // example, a log of three videos with two of them favourited gives a grid of two.
        for (int i=0;i<list.size();i++) {
            try {
                Boolean faved = MyPreferences.checkId(getActivity(),"video",list.get(i).videoId);
                if(faved) {
                    videosList.add(list.get(i));
                }

            }catch (Exception e){
                Log.i("fav error",e.getMessage());
            }
        }
        Log.i("favListSize ",""+videosList.size());
        // Must come after the additions so the adapter redraws with the filtered rows; the
        // progress bar is hidden even when nothing matched.
        mAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
}
