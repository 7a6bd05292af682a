package com.dalvatec.dalvatec;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvatec.dalvatec.data_classes.ProgramPageListRow;
import com.dalvatec.dalvatec.lists_adapters.ProgramPageListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * The episodes of one program (extra "program_id"), or of one of its seasons when the caller also
 * passes "season_id"; a tap plays the episode in VideoPage.
 */
public class ProgramPage extends ListPage<ProgramPageListRow> {

    @Override
    int layout() {
        return R.layout.activity_program_page;
    }

    @Override
    String pageTitle() {
        return "حلقات البرنامج";
    }

    @Override
    RecyclerView.Adapter adapter(List<ProgramPageListRow> rows) {
        return new ProgramPageListAdapter(rows);
    }

    @Override
    RecyclerView.LayoutManager layoutManager() {
        // Two columns of episodes.
        return new GridLayoutManager(getApplicationContext(), 2);
    }

    @Override
    String uri() {
        // A missing program_id sends 0, encrypted like any other id.
        String programIdEnc = Security.encrypt("" + getIntent().getIntExtra("program_id", 0), "<ENCRYPTION_KEY>");
        String uri = "programs/episodes/program_id/" + programIdEnc;
        // ProgramsListAdapter sends no season for a program without seasons; only
        // ProgramSeasonsListAdapter does.
        if (getIntent().hasExtra("season_id")) {
            String seasonIdEnc = Security.encrypt("" + getIntent().getIntExtra("season_id", 0), "<ENCRYPTION_KEY>");
            // Appended after the program part, giving
            // programs/episodes/program_id/<program>/season_id/<season>.
            uri += "/season_id/" + seasonIdEnc;
        }
        return uri;
    }

    @Override
    ProgramPageListRow row(JSONObject obj) {
        // Rows fall back to this page's program and season ids when the server leaves them out.
        // Without a season_id extra, that fallback is 0.
        return new ProgramPageListRow(obj.optInt("id"), obj.optString("title"),
                obj.optInt("program_id", getIntent().getIntExtra("program_id", 0)),
                obj.optInt("season_id", getIntent().getIntExtra("season_id", 0)),
                obj.optString("url"), obj.optString("image"));
    }
}
