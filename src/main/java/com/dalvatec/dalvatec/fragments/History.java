/*
 * Shows the locally stored watch history in a two-column grid, using the same adapter as the
 * favourites screen. onCreateView sets up the RecyclerView over a new videosList and calls
 * getListPage. getListPage reads MyPreferences' history log and passes it to dataToList. Unlike
 * the favourites screen, dataToList copies every entry without filtering, then refreshes the
 * adapter and hides the progress bar.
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

import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.VideosListRow;
import com.dalvatec.dalvatec.lists_adapters.FavorateListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class History extends Fragment {

    private RecyclerView recyclerView;
    private List<VideosListRow> videosList = new ArrayList<>();
    private List<VideosListRow> videosHeaderList = new ArrayList<>();
    private FavorateListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    JSONArray data;
    ProgressBar progressBar;
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    static int tabPosition;
    public History() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static History getInstance(int position) {
        History fragment = new History();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
    int type = 0;
    Boolean loading = true;
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_history, container, false);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView    = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // The list is replaced before the adapter is created, so both use this one object. A
        // rebuilt view therefore starts from an empty list instead of adding to the old rows.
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
     * Reads the full history log in one call and returns it as loaded, after dataToList has copied
     * its entries into videosList.
     */
    List<VideosListRow> getListPage(int page){
        Log.i("history","page");
        List<VideosListRow> callLog = MyPreferences.loadHistoryLogVideosList(getActivity());
        dataToList(callLog);
        return callLog;
    }
    void dataToList(List<VideosListRow> list){
        for (int i=0;i<list.size();i++) {
            try {
                // Entries keep their stored order, so the grid shows them in the order the history
                // log holds them.
                videosList.add(list.get(i));
            }catch (Exception e){
                Log.i("fav error",e.getMessage());
            }
        }
        Log.i("favListSize ",""+videosList.size());
        // Called after the whole copy, so the adapter picks up all rows at once. With an empty
        // history the grid stays empty and the progress bar is still hidden.
        mAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
}
