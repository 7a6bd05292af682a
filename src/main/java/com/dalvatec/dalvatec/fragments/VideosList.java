/*
 * Shows a two-column grid of video clips paged from the server, with a search box that replaces
 * the listing with search results. onCreateView wires the grid, scroll paging, the search field
 * and the search/cancel icon, then asks for page 1 unless rows from an earlier view are kept.
 * Every request goes through getListPage, which reads isSearch, searchText and page to build the
 * path and counts requests so only the newest answer is used. dataToList appends the parsed rows
 * to videosList, the list the adapter shows, and reopens scroll paging through the loading flag.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.Security;
import com.dalvatec.dalvatec.data_classes.VideosListRow;
import com.dalvatec.dalvatec.lists_adapters.VideosListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosList extends Fragment implements Constants {

    JSONArray data;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    LinearLayoutManager mLayoutManager;
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private VideosListAdapter mAdapter;
    ScrollView scrollView;
    /**
     * The adapter's list; search and cancel clear it in place, so the adapter keeps seeing the
     * same object.
     */
    private List<VideosListRow> videosList = new ArrayList<>();
    private List<VideosListRow> videosHeaderList = new ArrayList<>();
    int type = 0, videoType;
    /**
     * Gate for scroll paging: it is cleared before a scroll-driven request and set again by
     * dataToList for each row it adds, so an empty page stops further scroll requests until rows
     * arrive.
     */
    Boolean loading = true;
    /**
     * scrollingStatus holds the latest RecyclerView scroll state.
     */
    int page = 1, firstVisibleInListview = 0, scrollingStatus = 0;
    EditText searchVideos;
    RelativeLayout searchBar;
    ImageView searchIcon;
    /**
     * True while search results are shown; searchVideosRequest sets it, the cancel icon clears it,
     * and getListPage adds the search segment to the path while it holds.
     */
    Boolean isSearch = false;
    /**
     * The last search text that was sent; every later page of that search reuses it.
     */
    String searchText = "";
    /** Requests sent so far; an answer to any but the latest is dropped. */
    int requests = 0;
    MyTextView alert;
    static int tabPosition;

    public static VideosList getInstance(int position) {
        VideosList fragment = new VideosList();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Fresco.initialize(getActivity());
        View layout = inflater.inflate(R.layout.fragment_videos_list, container, false);
        inflater.inflate(R.layout.list_page_bar, container, false);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        searchBar = (RelativeLayout) layout.findViewById(R.id.lo_search_bar);
        searchIcon = (ImageView) layout.findViewById(R.id.iv_search_icon);
        alert = (MyTextView)layout.findViewById(R.id.alert);
        // Past page 1 the rows already held are kept for the new view (see below).
        if (page == 1) videosList = new ArrayList<>();
        // A new adapter for each view, built on whichever list the check above left in place.
        mAdapter = new VideosListAdapter(videosList);

        recyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollingStatus = newState;
                Log.i("newStatus", newState + "");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // With 20 rows loaded, first visible position 14 and 6 children, 14 + 6 =
                        // 20 >= 20, so page 2 is asked for.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            Log.i("total_count", videosList.size() + "");
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            page += 1;
                            // While a search is active this fetches the next page of results,
                            // because getListPage reads isSearch.
                            getListPage(page);

                        }
                    }
                    if (scrollingStatus == RecyclerView.SCROLL_STATE_SETTLING) {
                    }

                } else {
                    if (scrollingStatus == RecyclerView.SCROLL_STATE_SETTLING) {
                    }
                }
            }
        });

        searchVideos = (EditText) layout.findViewById(R.id.et_search_videos);

        // The keyboard's search action empties the grid and shows the spinner before it asks;
        // returning false leaves the event to the default handling as well.
        searchVideos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i("keyboard", "search");
                    videosList.clear();
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    searchVideosRequest(searchVideos.getText().toString());
                    searchIcon.setImageResource(R.drawable.cancel);
                }
                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon toggles: with no search active it runs the same steps as the keyboard
                // action, and otherwise it cancels the search.
                if (!isSearch) {
                    Log.i("icon", "search");
                    videosList.clear();
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    searchVideosRequest(searchVideos.getText().toString());
                    searchIcon.setImageResource(R.drawable.cancel);
                } else {
                    // Cancelling resets page to 1 and reloads the plain listing into the emptied
                    // grid.
                    Log.i("icon", "close search");
                    videosList.clear();
                    isSearch = false;
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    page = 1;
                    searchIcon.setImageResource(R.drawable.gray_search_icon);
                    getListPage(page);
                }
            }
        });



        // Page 1 means no rows were kept, so it fetches; otherwise the kept rows are shown again
        // with no request.
        if (page == 1) {
            getListPage(page);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Keeps the soft keyboard hidden when the view appears, even though it holds a text field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return layout;
    }

    /**
     * Starts a new search at page 1; it does not clear videosList, so both callers clear it first.
     */
    public void searchVideosRequest(String text) {

        isSearch = true;
        searchText = text;
        // Resetting page lets scroll paging go on from page 2 of the results.
        page = 1;
        getListPage(1);
    }

    List<VideosListRow> getListPage(int page) {
        Log.i("clips_vp_page", "" + page);
        // The alert is hidden before each request; the answer shows it again if there is nothing
        // to list.
        alert.setVisibility(View.GONE);
        String perPageEnc = Security.encrypt("20", "<ENCRYPTION_KEY>");
        String pageEnc = Security.encrypt(page + "", "<ENCRYPTION_KEY>");
        String uri = "clips/clips/";
        if (isSearch) {
            Log.i("search val", searchText);
            // The search text is encrypted like the paging values and goes before them, giving
            // "clips/clips/search/<text>/per_page/<size>/page/<page>".
            String searchTextEnc = Security.encrypt( searchText + "", "<ENCRYPTION_KEY>");
            uri += ("search/" + searchTextEnc) ;
        }
        uri += ("/per_page/" + perPageEnc);
        uri += "/page/" + pageEnc;



        List<VideosListRow> pageList = new ArrayList<>();

        // If page 3 is loading as request 5 and a search sends request 6, the answer to page 3
        // sees 5 != 6 and is dropped, so it cannot mix into the results.
        final int request = ++requests;
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                if (request != requests) return;
                try {
                    data = new JSONArray(result);
                    // The answer is an array whose first element holds the clips; if that element
                    // is not an array, this throws and the catch below shows the alert.
                    data = data.getJSONArray(0);
                    // An empty page shows the alert when nothing is listed yet, and still goes
                    // through dataToList, which adds nothing and leaves loading false, so paging
                    // stops.
                    if (data.length() == 0 && videosList.isEmpty()) {
                        alert.setVisibility(View.VISIBLE);
                        alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                    }
                    dataToList(data, page);

                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.i("Profilesuccess", e.toString());
                    // Any parse failure hides the spinner and shows the alert, even when rows from
                    // earlier pages are still listed.
                    progressBar.setVisibility(View.GONE);
                    alert.setVisibility(View.VISIBLE);
                    alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                }
            }
        });
        return  pageList;
    }

    @SuppressWarnings("deprecation")
    void dataToList(JSONArray data, int page) {
        for (int i = 0;i < data.length();i++) {
            try {
                JSONObject obj = (JSONObject) data.get(i);
                // The leading 1 is passed for every row; missing keys give 0 or an empty string
                // through optInt and optString.
                videosList.add(new VideosListRow(1, obj.optInt("id"), obj.optString("title"), obj.optString("url"), obj.optString("url_effects"), obj.optString("youtube_img"), obj.optString("lyrics"), obj.optString("distributed_by"), obj.optString("lyrics_by"), obj.optString("directed_by"), obj.optString("composed_by_stars")));
                loading = true;
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                alert.setVisibility(View.VISIBLE);
                alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
            }

        }
        page += 1;
        // The adapter is told once, after all rows of the page are added.
        mAdapter.notifyDataSetChanged();
    }



}
