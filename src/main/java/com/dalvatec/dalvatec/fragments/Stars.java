/*
 * Shows a two-column grid of stars that it fetches from the server one page at a time.
 * onCreateView builds the grid and asks for page 1. A scroll listener asks for the next page once
 * the end of the grid comes into view. getListPage builds the request path and passes the answer
 * to dataToList, which appends rows to starsList, the list the adapter shows, and reopens paging
 * through the shared loading flag.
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
import com.dalvatec.dalvatec.data_classes.StarsListRow;
import com.dalvatec.dalvatec.lists_adapters.StarsListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Stars  extends Fragment implements Constants {

    JSONObject data;
    /**
     * Scroll measures; each downward scroll overwrites them, and only that same call reads them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private StarsListAdapter mAdapter;
    private List<StarsListRow> starsList = new ArrayList<>();
    /**
     * Gate for paging: the scroll listener clears it before it asks for a page, and dataToList
     * sets it again for each row it adds. A page that adds no rows leaves it false, so scrolling
     * asks for no more pages.
     */
    Boolean loading = true;
    /**
     * Number of the last page asked for; pages start at 1.
     */
    int page = 1;
    JSONArray starsArray;

    /**
     * Stores the position under "position" in the arguments; nothing in this class reads it back.
     */
    public static Stars getInstance(int position) {
        Stars fragment = new Stars();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Fresco.initialize(getActivity());
        View layout = inflater.inflate(R.layout.fragment_stars, container, false);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        // The adapter is built on this list and dataToList appends to this field, so both start as
        // the same object.
        starsList = new ArrayList<>();
        // a new view starts its rows again from the first page
        page = 1;
        mAdapter = new StarsListAdapter(starsList);

        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so it fits the field type; it lays out
        // two items per row.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // With 20 rows loaded, first visible position 14 and 6 children on screen,
                        // 14 + 6 = 20 >= 20, so page 2 is asked for.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            page += 1;
                            getListPage(page);


                        }
                    }
                }
            }
        });

        // The progress bar stays visible until the first answer is parsed.
        getListPage(page);
        return layout;
    }

    List<StarsListRow> getListPage(int page) {
        // The page size 20 and the page number each pass through Security.encrypt before they go
        // into the path, giving "stars/stars/per_page/<size>/page/<page>".
        String perPageEnc = Security.encrypt("20", "<ENCRYPTION_KEY>");
        String pageEnc = Security.encrypt(page + "", "<ENCRYPTION_KEY>");
        String uri = "stars/stars/";
        uri += ("per_page/" + perPageEnc);
        uri += "/page/" + pageEnc;

        List<StarsListRow> pageList = new ArrayList<>();

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    // The answer must be a top-level JSON array; anything else throws and is only
                    // logged, so the progress bar stays and loading stays false.
                    starsArray = new JSONArray(result);
                    dataToList(starsArray, page);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.i("Profilesuccess_gallery", e.toString());
                }
            }
        });
        return  pageList;
    }

    /**
     * Each element should be an object with id, name and image; a missing key gives 0 or an empty
     * string through optInt and optString, and an element that is not an object throws and is
     * skipped. The adapter is told once, after the loop.
     */
    void dataToList(JSONArray data, int page) {
        for (int i = 0;i < data.length();i++) {
            try {
                JSONObject obj = (JSONObject) data.get(i);
                starsList.add(new StarsListRow(obj.optInt("id"), obj.optString("name"), obj.optString("image")));
                loading = true;
            } catch ( Exception e){}
        }
        mAdapter.notifyDataSetChanged();
    }


}
