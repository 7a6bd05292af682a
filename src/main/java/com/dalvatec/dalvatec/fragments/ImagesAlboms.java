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
import com.dalvatec.dalvatec.lists_adapters.ImagesAlbomsListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Image albums in a two-column grid, loading pages of 20 as the user scrolls to the end.
 */
public class ImagesAlboms extends Fragment implements Constants {

    ProgressBar progressBar;
    JSONArray data;
    private RecyclerView recyclerView;
    private List<AlbomsListRow> albomsList = new ArrayList<>();
    private ImagesAlbomsListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    Boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    int page = 1;

    public static ImagesAlboms getInstance(int position) {
        ImagesAlboms fragment = new ImagesAlboms();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Fresco.initialize(getActivity());
        View layout = inflater.inflate(R.layout.fragment_images_alboms, container, false);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        albomsList = new ArrayList<>();
        mAdapter = new ImagesAlbomsListAdapter(albomsList);

        recyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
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
        String perPageEnc = Security.encrypt("20", "<ENCRYPTION_KEY>");
        String pageEnc = Security.encrypt(page + "", "<ENCRYPTION_KEY>");
        String uri = "alboms/alboms/";
        uri += "per_page/" + perPageEnc;
        uri += "/page/" + pageEnc;

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    dataToList(data);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_alboms", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    void dataToList(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = (JSONObject) data.get(i);
                albomsList.add(new AlbomsListRow(obj.optInt("id"), obj.optString("title"), 1, obj.optString("image")));
                loading = true;
            } catch (Exception e) {
                Log.i("alboms_row", e.toString());
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
