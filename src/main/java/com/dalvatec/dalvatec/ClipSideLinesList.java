package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.data_classes.SideLinesListRow;
import com.dalvatec.dalvatec.lists_adapters.ClipSideLinesListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;
import com.dalvatec.dalvatec.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The side-line videos of one clip (extra "clip_id") in a vertical list; a tap plays one.
 */
public class ClipSideLinesList extends AppCompatActivity implements Constants {

    Intent intent;
    int clipId;
    ImageView logo, back;
    ProgressBar progressBar;
    JSONArray data;
    private RecyclerView recyclerView;
    private List<SideLinesListRow> sidelinesList = new ArrayList<>();
    private ClipSideLinesListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_clip_side_lines_list);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("كواليس الكليب");
        intent = getIntent();
        clipId = intent.getIntExtra("clip_id", 0);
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
        mAdapter = new ClipSideLinesListAdapter(sidelinesList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getSideLines();
    }

    void getSideLines() {
        String clipIdEnc = Security.encrypt("" + clipId, "<ENCRYPTION_KEY>");
        String uri = "clips/sidelines/";
        uri += "clip_id/" + clipIdEnc;

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        if (obj != null) {
                            sidelinesList.add(new SideLinesListRow(obj.optString("title"), obj.optString("image"), obj.optString("url")));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_sidelines", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
