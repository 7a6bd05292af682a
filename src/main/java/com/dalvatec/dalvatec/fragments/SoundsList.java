/*
 * Shows a list of sound clips in one of four modes picked by pageType. t1 and t3 page clip lists
 * from the server, t2 lists stored favourites, and t4 lists the stored history. onCreateView
 * builds the list, the adapter and the scroll listener, and loads the mode's first data while page
 * is 1. The scroll listener asks for the next page for t1 and t3, gated by the loading flag that
 * dataToList sets again. The search bar is hidden for t2 and t4; it puts the server modes into
 * search by setting isSearch and searchText, which getListPage and getSelectedMusic add to the
 * request path, and every loader appends to soundsList before refreshing the adapter.
 */
package com.dalvatec.dalvatec.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.dalvatec.dalvatec.ActionCallback;
import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.Security;
import com.dalvatec.dalvatec.data_classes.SoundsListRow;
import com.dalvatec.dalvatec.lists_adapters.SoundsListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;
import com.dalvatec.dalvatec.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundsList extends Fragment implements Constants {
    View layout;
    ProgressBar progressBar;
    JSONArray data;

    private RecyclerView recyclerView;
    /**
     * The list the adapter is built over; every loader appends here, and the rows are kept when
     * the view is rebuilt with page past 1.
     */
    private List<SoundsListRow> soundsList = new ArrayList<>();
    private List<SoundsListRow> soundsHeaderList = new ArrayList<>();
    private SoundsListAdapter mAdapter;

    LinearLayoutManager mLayoutManager;
    Boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * page is the last page asked for, and onCreateView reads it to choose between a fresh load
     * and reusing soundsList; scrollingStatus holds the last SCROLL_STATE_ value reported by
     * onScrollStateChanged.
     */
    int page = 1; int scrollingStatus = 0;
    /** Requests sent so far; an answer to any but the latest is dropped. */
    int requests = 0;

    FrameLayout ytFrame;
    YouTubePlayerSupportFragment youTubePlayerFragment;

    private Handler mHandler = null;
    private YouTubePlayer mPlayer;
    private View mPlayButtonLayout;
    private TextView mPlayTimeTextView;
    private SeekBar mSeekBar;

    /**
     * When true, server requests carry the encrypted searchText; searchVideosRequest sets it and
     * cancelling the search clears it.
     */
    Boolean isSearch = false;
    RelativeLayout searchBar; ImageView searchIcon;
    EditText searchVideos; String searchText = "";

    /**
     * Mode key "t1" to "t4", compared with == in every branch below.
     */
    String pageType;
    ActionCallback actionCallback;
    MyTextView alert;
    ScrollView scrollView;

    public SoundsList() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    /**
     * pageType also goes into the arguments Bundle, which a fragment recreated by the system
     * through the no-arg constructor gets back; its pager hands it the actionCallback again.
     */
    @SuppressLint("ValidFragment")
    public SoundsList(String pageType, ActionCallback actionCallback) {
        this.pageType = pageType;
        this.actionCallback = actionCallback;
    }

    /**
     * Sets pageType and actionCallback through the constructor, then stores position and pageType
     * in a new arguments Bundle under "position" and "page_type".
     */
    @SuppressLint("ValidFragment")
    public static SoundsList getInstance(int position,String pageType, ActionCallback actionCallback) {
        SoundsList fragment = new SoundsList(pageType,actionCallback);
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("page_type", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // interned so that the == checks below still match once the Bundle has been parcelled
            pageType = args.getString("page_type").intern();
        }
    }

    /**
     * The adapter takes the callback when onCreateView builds it, so a later call does not reach
     * an adapter that already exists.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fresco.initialize(getActivity());
        layout = inflater.inflate(R.layout.fragment_sounds_list, container, false);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        searchBar = (RelativeLayout) layout.findViewById(R.id.lo_search_bar);
        alert = (MyTextView) layout.findViewById(R.id.alert);

        // t2 and t4 load from local storage and show no search bar.
        if(pageType == "t2" || pageType == "t4") {
            searchBar.setVisibility(View.GONE);
        }

        // Past page 1 the rows already held are kept for the new view (see below).
        if (page == 1) soundsList = new ArrayList<>();
        // The loaders append to soundsList and then call notifyDataSetChanged on this adapter.
        mAdapter = new SoundsListAdapter(soundsList, actionCallback);

        searchIcon = (ImageView) layout.findViewById(R.id.iv_search_icon);

        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newStatus) {
                super.onScrollStateChanged(recyclerView, newStatus);
                scrollingStatus = newStatus;
                Log.i("newStatus",""+newStatus);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // With 20 rows, 8 children shown and the first visible at 12, 8 + 12 = 20 >=
                    // 20, so the next page is requested; only t1 and t3 fetch it.
                    if (loading) {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            page++;
                            if(pageType == "t1")
                                getListPage(page);
                            else if(pageType == "t3" )
                                getSelectedMusic(page);
                        }
                    }
                }
                if (scrollingStatus == RecyclerView.SCROLL_STATE_SETTLING) {
                }
            }
        });

        // Each mode's first load: server page 1 for t1 and t3, stored favourites for t2, stored
        // history for t4.
        if(page == 1) {
            if(pageType == "t1") {
                getListPage(page);
            } else if(pageType == "t2") {
                getMusicFavorate();
            } else if(pageType == "t3") {
                getSelectedMusic(page);
            } else if(pageType == "t4") {
                getMusicHistory();
            }
        } else {
            mAdapter.notifyDataSetChanged();
        }

        searchVideos = (EditText) layout.findViewById(R.id.et_search_videos);
        searchVideos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search from the keyboard action empties the list first so the results replace
                // the current rows, then shows the cancel icon.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i("keyboard","search");
                    soundsList.clear();
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    searchVideosRequest(searchVideos.getText().toString());
                    searchIcon.setImageResource(R.drawable.cancel);
                }
                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon serves as both search and cancel: isSearch picks which one, and
                // searchVideosRequest is what sets it true.
                if(! isSearch) {
                    Log.i("icon","search");
                    soundsList.clear();
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    searchVideosRequest(searchVideos.getText().toString());
                    searchIcon.setImageResource(R.drawable.cancel);
                } else {
                    Log.i("icon","close search");
                    soundsList.clear();
                    // Cleared before the reload so the path is built without the search segment.
                    isSearch = false;
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.VISIBLE);
                    page = 1;
                    searchIcon.setImageResource(R.drawable.gray_search_icon);
                    // Cancelling reloads the tab's own source.
                    if(pageType == "t3")
                        getSelectedMusic(page);
                    else
                        getListPage(page);
                }
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return layout;
    }

    /**
     * Sets search mode and requests page 1 of the tab's own source; later scroll pages keep using
     * the stored searchText.
     */
    public void searchVideosRequest(String text) {
        isSearch = true;
        searchText = text;
        page = 1;
        if(pageType == "t3")
            getSelectedMusic(1);
        else
            getListPage(1);
    }
    /**
     * The path holds an optional search segment, then the page size 20, the page number and an
     * audio value of 1, each passed through Security.encrypt. Rows reach soundsList from the
     * callback, not through the returned list.
     */
    List<SoundsListRow> getListPage(int page) {
        alert.setVisibility(View.GONE);
        Log.i("clips_vp_page",""+page);
        String perPageStr = "20";
        String perPageStrEnc  = Security.encrypt(perPageStr,"<ENCRYPTION_KEY>");
        String pageStrEnc  = Security.encrypt(page+"","<ENCRYPTION_KEY>");

        String uri = "clips/clips/";
        if(isSearch) {
            String searchTextEnc  = Security.encrypt(searchText+"","<ENCRYPTION_KEY>");
            uri += "search"+"/"+searchTextEnc;
        }
        uri += "/per_page"+"/"+perPageStrEnc;
        uri += "/page"+"/"+pageStrEnc;
        uri += "/audio" + "/" + Security.encrypt("1","<ENCRYPTION_KEY>");

        List<SoundsListRow> pageList = new ArrayList<>();
        // Tags this request with the new counter value, and the callback compares it with
        // requests. Example: a search sent as request 5 after page request 4 makes the reply to
        // request 4 return early.
        final int request = ++requests;
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                if (request != requests) return;
                try {
                    data = new JSONArray(result);
                    // the rows come wrapped in an outer array
                    data = data.getJSONArray(0);
                    // An empty page shows the no-results alert only when nothing is listed yet.
                    if(data.length() == 0 && soundsList.isEmpty()) {
                        alert.setVisibility(View.VISIBLE);
                        alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                    }
                    dataToList(data, page);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess",e.toString());
                    progressBar.setVisibility(View.GONE);
                    alert.setVisibility(View.VISIBLE);
                    alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                }
            }
        });
        return pageList;
    }
    /**
     * Appends one SoundsListRow per object, with 1 as the first argument and each field read by
     * optInt or optString, which give 0 or an empty string for a missing key. loading goes true
     * with each row added, so a page with no rows leaves paging stopped.
     */
    void dataToList(JSONArray data, int page) {
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = (JSONObject) data.get(i);
                soundsList.add(new SoundsListRow(1,
                        obj.optInt("id"),
                        obj.optString("title"),
                        obj.optString("audio"),
                        obj.optString("audio_effects"),

                        obj.optString("lyrics"),
                        obj.optString("distributed_by"),
                        obj.optString("lyrics_by"),

                        obj.optString("directed_by"),
                        obj.optString("youtube_img"),
                        obj.optString("composed_by_stars"))
                );
                loading = true;
            } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "لا يوجد نتائج", Toast.LENGTH_SHORT).show();
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    List<SoundsListRow> getHistoryList() {
        List<SoundsListRow> historySoundsList = new ArrayList<>();
        return historySoundsList;
    }
    /**
     * Synchronous: reads the saved list from preferences and fills soundsList at once, without
     * touching the requests counter.
     */
    public void getMusicFavorate() {
        alert.setVisibility(View.GONE);
        List<SoundsListRow> callLog = MyPreferences.loadSharedPreferencesLogSoundsList(getActivity());
        favorateDataToList(callLog);
    }
    void favorateDataToList(List<SoundsListRow> list) {
        for (int i =0 ; i< list.size(); i++)
        {
            Log.i("Member name: ", list.get(i).title);
        }
        // The alert depends on the size of the stored list, checked before the favourite filter
        // runs.
        if(list.size() == 0) {
            alert.setVisibility(View.VISIBLE);
            alert.setText("نعتذر لا يوجد نتاىج  في الوقت الحالي");
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                // An entry is added only when MyPreferences.checkId returns true for its soundId
                // with "sound"; an exception from the check is logged and that entry is skipped.
                Boolean faved = MyPreferences.checkId(getActivity(),"sound",list.get(i).soundId);
                if(faved) {
                    soundsList.add(list.get(i));
                }
            } catch (Exception e) {
                Log.i("fav error",e.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(),"لا يوجد نتائج",Toast.LENGTH_SHORT).show();
            }
        }
        Log.i("favListSize ",""+soundsList.size());
        mAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Same request and reply handling as getListPage, against clips/selected_clips/; it shares the
     * requests counter, so only the newest reply from either method is used.
     */
    public void getSelectedMusic(int page) {
        alert.setVisibility(View.GONE);
        Log.i("clips_vp_page",""+page);
        String perPageStr = "20";
        String perPageStrEnc  = Security.encrypt(perPageStr,"<ENCRYPTION_KEY>");
        String pageStrEnc  = Security.encrypt(page+"","<ENCRYPTION_KEY>");

        String uri = "clips/selected_clips/";
        if(isSearch) {
            String searchTextEnc  = Security.encrypt(searchText+"","<ENCRYPTION_KEY>");
            uri += "search"+"/"+searchTextEnc;
        }
        uri += "/per_page"+"/"+perPageStrEnc;
        uri += "/page"+"/"+pageStrEnc;
        uri += "/audio" + "/" + Security.encrypt("1","<ENCRYPTION_KEY>");

        final int request = ++requests;
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                if (request != requests) return;
                try {
                    data = new JSONArray(result);
                    data = data.getJSONArray(0);
                    if(data.length() == 0 && soundsList.isEmpty()) {
                        alert.setVisibility(View.VISIBLE);
                        alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                    }

                    dataToList(data, page);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess",e.toString());
                    progressBar.setVisibility(View.GONE);
                    alert.setVisibility(View.VISIBLE);
                    alert.setText("نعتذر لا يوجد نتاىج لطلبك في الوقت الحالي");
                }
            }
        });
    }

    /**
     * Loads the stored history list and appends all of it, unfiltered, through the List overload
     * of dataToList.
     */
    public void getMusicHistory() {
        alert.setVisibility(View.GONE);
        Log.i("history","page");
        List<SoundsListRow> callLog = MyPreferences.loadHistoryLogSoundsList(getActivity());
        dataToList(callLog);
    }
    /**
     * Overload for stored rows: appends them as they are, shows the alert when the list is empty
     * and hides the spinner, leaving loading unchanged.
     */
    void dataToList(List<SoundsListRow> list) {
        if(list.size() == 0) {
            alert.setVisibility(View.VISIBLE);
            alert.setText("نعتذر لا يوجد نتاىج  في الوقت الحالي");
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                soundsList.add(list.get(i));
            } catch (Exception e) {
                Log.i("fav error",e.getMessage());
            }
        }
        Log.i("favListSize ",""+soundsList.size());
        mAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
}
