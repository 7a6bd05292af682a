/*
 * Lists news items vertically with a divider between rows. Items are loaded page by page from the
 * "news/news/" path through PagedList.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.NewsListRow;
import com.dalvatec.dalvatec.lists_adapters.NewsListAdapter;
import com.dalvatec.dalvatec.recycler.DividerItemDecoration;

import java.util.List;

import org.json.JSONObject;

/**
 * News items in a vertical list, loading pages of 20 as the user scrolls to the end.
 */
public class News extends PagedList<NewsListRow> {

    /**
     * Keeps the tab position in the fragment's arguments, which survive recreation.
     */
    public static News getInstance(int position) {
        News fragment = new News();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The super call inflates the layout and sets recyclerView, which the divider needs, so it
        // must come first.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        return layout;
    }

    @Override
    int layout() {
        return R.layout.fragment_news;
    }

    @Override
    RecyclerView.Adapter adapter(List<NewsListRow> rows) {
        return new NewsListAdapter(rows);
    }

    @Override
    LinearLayoutManager layoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    String uri() {
        return "news/news/";
    }

    @Override
    NewsListRow row(JSONObject obj) {
        // Missing fields read as 0 or "" through optInt and optString instead of throwing; text
        // and date are kept as the server sends them.
        return new NewsListRow(obj.optInt("id"), obj.optString("title"), obj.optString("text"), obj.optString("image"), obj.optString("date"));
    }
}
