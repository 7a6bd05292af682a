/*
 * Lists the side-line videos of the clip whose id comes in the "clip_id" extra, one per row with
 * dividers between them. ListPage drives the screen: its onCreate calls layout, pageTitle, adapter
 * and layoutManager, then loads uri and turns each JSON object of the reply into a row.
 */
package com.dalvatec.dalvatec;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvatec.dalvatec.data_classes.SideLinesListRow;
import com.dalvatec.dalvatec.lists_adapters.ClipSideLinesListAdapter;
import com.dalvatec.dalvatec.recycler.DividerItemDecoration;

import java.util.List;

import org.json.JSONObject;

/**
 * The side-line videos of one clip (extra "clip_id") in a vertical list; a tap plays one.
 */
public class ClipSideLinesList extends ListPage<SideLinesListRow> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because that is where ListPage assigns recyclerView; before
        // it the field is still null.
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
    }

    @Override
    int layout() {
        return R.layout.activity_clip_side_lines_list;
    }

    @Override
    String pageTitle() {
        return "كواليس الكليب";
    }

    @Override
    RecyclerView.Adapter adapter(List<SideLinesListRow> rows) {
        return new ClipSideLinesListAdapter(rows);
    }

    @Override
    RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(getApplicationContext());
    }

    @Override
    String uri() {
        // A missing extra gives 0, so the id 0 is encrypted and requested.
        String clipIdEnc = Security.encrypt("" + getIntent().getIntExtra("clip_id", 0), "<ENCRYPTION_KEY>");
        return "clips/sidelines/clip_id/" + clipIdEnc;
    }

    @Override
    SideLinesListRow row(JSONObject obj) {
        // optString yields "" for a missing field, so a row never gets a null title, image or url.
        return new SideLinesListRow(obj.optString("title"), obj.optString("image"), obj.optString("url"));
    }
}
