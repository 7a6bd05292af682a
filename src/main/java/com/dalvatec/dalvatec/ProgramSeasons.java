/*
 * Lists a program's seasons from the server in a two-column grid, filling ListPage's hooks. The
 * program id comes from the "program_id" extra and is sent encrypted in the path.
 */
package com.dalvatec.dalvatec;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvatec.dalvatec.data_classes.ProgramSeasonsListRow;
import com.dalvatec.dalvatec.lists_adapters.ProgramSeasonsListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * The seasons of one program (extra "program_id") in a two-column grid; a tap opens the season's
 * episodes in ProgramPage.
 */
public class ProgramSeasons extends ListPage<ProgramSeasonsListRow> {

    @Override
    int layout() {
        return R.layout.activity_program_seasons;
    }

    @Override
    String pageTitle() {
        return "مواسم البرنامج";
    }

    @Override
    RecyclerView.Adapter adapter(List<ProgramSeasonsListRow> rows) {
        return new ProgramSeasonsListAdapter(rows);
    }

    @Override
    RecyclerView.LayoutManager layoutManager() {
        return new GridLayoutManager(getApplicationContext(), 2);
    }

    @Override
    String uri() {
        // A missing extra gives id 0, which is still encrypted and requested.
        String programIdEnc = Security.encrypt("" + getIntent().getIntExtra("program_id", 0), "<ENCRYPTION_KEY>");
        return "programs/seasons/program_id/" + programIdEnc;
    }

    @Override
    ProgramSeasonsListRow row(JSONObject obj) {
        // A row without its own program_id takes the page's extra, so each row carries a program
        // id.
        return new ProgramSeasonsListRow(obj.optInt("id"), obj.optString("title"), obj.optInt("program_id", getIntent().getIntExtra("program_id", 0)), obj.optString("image"));
    }
}
