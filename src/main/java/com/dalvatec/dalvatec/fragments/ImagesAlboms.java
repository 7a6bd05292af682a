/*
 * Lists image albums in a two-column grid from the "alboms/alboms/" path. Paging, scrolling and
 * loading are left to PagedList.
 */
package com.dalvatec.dalvatec.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.AlbomsListRow;
import com.dalvatec.dalvatec.lists_adapters.ImagesAlbomsListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Image albums in a two-column grid, loading pages of 20 as the user scrolls to the end.
 */
public class ImagesAlboms extends PagedList<AlbomsListRow> {

    /**
     * Keeps the tab position in the fragment's arguments, which survive the fragment being
     * recreated.
     */
    public static ImagesAlboms getInstance(int position) {
        ImagesAlboms fragment = new ImagesAlboms();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int layout() {
        return R.layout.fragment_images_alboms;
    }

    @Override
    RecyclerView.Adapter adapter(List<AlbomsListRow> rows) {
        return new ImagesAlbomsListAdapter(rows);
    }

    @Override
    LinearLayoutManager layoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so PagedList's end-of-list check works on
        // it too. It counts items, not grid rows.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    String uri() {
        return "alboms/alboms/";
    }

    @Override
    AlbomsListRow row(JSONObject obj) {
        // The third field is always 1 here; from the JSON only id, title and image are read.
        return new AlbomsListRow(obj.optInt("id"), obj.optString("title"), 1, obj.optString("image"));
    }
}
