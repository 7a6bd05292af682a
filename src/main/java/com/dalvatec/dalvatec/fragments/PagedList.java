/*
 * Gives each list tab endless scrolling. onCreateView inflates the subclass's layout, attaches an
 * empty row list to the subclass's adapter and requests page 1. A scroll listener waits for the
 * last item to come into view and then asks for the next page. getListPage builds the path with
 * the encrypted page size and page number, and dataToList appends each parsed row and refreshes
 * the adapter. The loading flag is cleared when a page is asked for and set again when rows
 * arrive, which holds back further requests in between.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tab's list that loads pages of 20 as the user scrolls to the end: News and ImagesAlboms each
 * give its layout, list, path and how a row is read.
 */
public abstract class PagedList<T> extends Fragment implements Constants {

    ProgressBar progressBar;
    JSONArray data;
    RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter and appended to by dataToList, so the adapter
     * sees new rows.
     */
    List<T> rows = new ArrayList<>();
    RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * True while another page may be asked for; cleared by the scroll listener, set by dataToList.
     */
    Boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * The last page number asked for, starting at 1.
     */
    int page = 1;

    abstract int layout();

    abstract RecyclerView.Adapter adapter(List<T> rows);

    /**
     * Must be a LinearLayoutManager or a subclass, since the scroll check calls
     * findFirstVisibleItemPosition.
     */
    abstract LinearLayoutManager layoutManager();

    /** The path before its per_page and page parts. */
    abstract String uri();

    abstract T row(JSONObject obj);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fresco.initialize(getActivity());
        View layout = inflater.inflate(layout(), container, false);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // A fresh list for each view, shared by the new adapter and dataToList.
        rows = new ArrayList<>();
        mAdapter = adapter(rows);

        recyclerView.setHasFixedSize(true);
        mLayoutManager = layoutManager();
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
                        // For example, with 20 items, the first visible at 14 and 6 on screen, 14
                        // + 6 = 20 reaches the end, so page 2 is asked for.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared until a page brings rows, so one fling asks for one page.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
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

    void getListPage(int page) {
        // The page size and number are encrypted one at a time. Page 3 gives uri() + "per_page/" +
        // the encrypted "20" + "/page/" + the encrypted "3".
        String perPageEnc = Security.encrypt("20", "<ENCRYPTION_KEY>");
        String pageEnc = Security.encrypt(page + "", "<ENCRYPTION_KEY>");
        // uri() must end with a slash, as "news/news/" does, because "per_page/" is appended
        // directly.
        String uri = uri();
        uri += "per_page/" + perPageEnc;
        uri += "/page/" + pageEnc;

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    // A failed request arrives as its message or "", which is no JSON array and
                    // ends in the catch. loading then stays false, so no more pages are asked for.
                    data = new JSONArray(result);
                    dataToList(data);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_" + getClass().getSimpleName(), e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    void dataToList(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            try {
                // An element that is not an object throws here; only that element is skipped.
                JSONObject obj = (JSONObject) data.get(i);
                rows.add(row(obj));
                // Set only when a row is added, so a page with 0 rows leaves loading false and no
                // further pages are requested.
                loading = true;
            } catch (Exception e) {
                Log.i(getClass().getSimpleName() + "_row", e.toString());
            }
        }
        // One full refresh after the whole page instead of one per row.
        mAdapter.notifyDataSetChanged();
    }
}
