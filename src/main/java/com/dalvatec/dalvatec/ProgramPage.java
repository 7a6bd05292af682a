package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.data_classes.ProgramPageListRow;
import com.dalvatec.dalvatec.lists_adapters.ProgramPageListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The episodes of one program (extra "program_id"), or of one of its seasons when the caller also
 * passes "season_id"; a tap plays the episode in VideoPage.
 */
public class ProgramPage extends AppCompatActivity implements Constants {

    Intent intent;
    int programId, seasonId;
    Boolean hasSeason;
    ImageView logo, back;
    ProgressBar progressBar;
    JSONArray data;
    private RecyclerView recyclerView;
    private List<ProgramPageListRow> episodesList = new ArrayList<>();
    private ProgramPageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_program_page);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("حلقات البرنامج");
        intent = getIntent();
        programId = intent.getIntExtra("program_id", 0);
        // ProgramsListAdapter sends no season for a program without seasons; only
        // ProgramSeasonsListAdapter does.
        hasSeason = intent.hasExtra("season_id");
        seasonId = intent.getIntExtra("season_id", 0);
        Log.i("programId", "" + programId);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
        back = (ImageView) findViewById(R.id.iv_back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ProgramPageListAdapter(episodesList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getEpisodes();
    }

    void getEpisodes() {
        String programIdEnc = Security.encrypt("" + programId, "<ENCRYPTION_KEY>");
        String uri = "programs/episodes/";
        uri += "program_id/" + programIdEnc;
        if (hasSeason) {
            String seasonIdEnc = Security.encrypt("" + seasonId, "<ENCRYPTION_KEY>");
            uri += "/season_id/" + seasonIdEnc;
        }

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        if (obj != null) {
                            episodesList.add(new ProgramPageListRow(obj.optInt("id"), obj.optString("title"),
                                    obj.optInt("program_id", programId), obj.optInt("season_id", seasonId),
                                    obj.optString("url"), obj.optString("image")));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_episodes", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
