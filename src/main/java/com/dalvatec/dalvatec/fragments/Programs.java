/*
 * Shows a two-column grid of program rows that fills page by page from the server as the user
 * scrolls down. onCreateView builds the grid, the adapter and the scroll listener, then asks for
 * page 1. getListPage sends a request, and its callback hands the JSON array to dataToList, which
 * appends rows to programsList and refreshes the adapter. The loading flag is shared by the scroll
 * listener and dataToList, and it holds back the next page until rows from the last one arrive.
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
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.Security;
import com.dalvatec.dalvatec.data_classes.AlbomsListRow;
import com.dalvatec.dalvatec.data_classes.ProgramsListRow;
import com.dalvatec.dalvatec.lists_adapters.ProgramsListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Programs extends Fragment implements Constants{

    ProgressBar progressBar;
    JSONArray data;

    JSONArray programsArray;

    private RecyclerView recyclerView;
    private List<ProgramsListRow> programsList = new ArrayList<>();
    private ProgramsListAdapter mAdapter;

    /**
     * Holds the GridLayoutManager made in onCreateView; it is typed as its superclass
     * LinearLayoutManager, which supplies findFirstVisibleItemPosition.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * True while another page may be requested: the scroll listener clears it when it sends a
     * request, and dataToList sets it again for each row it adds.
     */
    Boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    int page = 1;

    /**
     * Builds the fragment with the given position stored in its arguments under "position".
     */
    public static Programs getInstance(int position) {
        Programs fragment = new Programs();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fresco.initialize(getActivity());
        View layout = inflater.inflate(R.layout.fragment_programs, container,
                false);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        programsList = new ArrayList<>();
        // a new view starts its rows again from the first page
        page = 1;
        mAdapter = new ProgramsListAdapter(programsList);

        recyclerView.setHasFixedSize(true);
        // two-column grid
        mLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the visible count plus the first visible
                        // position covers the item count: with 20 rows, 6 children shown and the
                        // first at 14, 6 + 14 = 20 >= 20, so page 2 is fetched.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events don't send
                            // another one; only a row added in dataToList sets it back, so a page
                            // with no rows ends paging.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            page++;
                            getListPage(page);
                        }
                    }
                }
            }
        });

        getListPage(page);
        return layout;
    }

    List<AlbomsListRow> getListPage(int page) {
        String perPageStr = "20";
        // Page size and page number each go through Security.encrypt before joining the path
        // programs/programs/per_page/<size>/page/<page>.
        String perPageStrEnc  = Security.encrypt(perPageStr,"<ENCRYPTION_KEY>");
        String pageStrEnc  = Security.encrypt(page+"","<ENCRYPTION_KEY>");
        String uri = "programs/programs/";
        uri += "per_page"+"/"+perPageStrEnc;
        uri += "/page"+"/"+pageStrEnc;

        List<AlbomsListRow> pageList = new ArrayList<>();
        // The call is asynchronous: rows reach programsList from this callback after pageList has
        // already been returned.
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {

                try {
                    data = new JSONArray(result);
                    dataToList(data, page);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_gallery", e.toString());
                }
            }
        });
        return pageList;
    }
    /**
     * Appends one ProgramsListRow per object; optInt and optString give 0 or an empty string for a
     * missing key, and an element that is not a JSONObject fails the cast and is skipped.
     */
    void dataToList(JSONArray data, int page) {
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = (JSONObject) data.get(i);
                programsList.add(new ProgramsListRow(
                        obj.optInt("id"),
                        obj.optString("title"),
                        obj.optString("image"),
                        obj.optInt("seasons"))
                );
                loading = true;
            } catch (Exception e) {

            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
