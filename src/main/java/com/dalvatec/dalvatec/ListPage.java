/*
 * Builds a screen that loads one JSON array from the server and shows it in a RecyclerView.
 * onCreate inflates the subclass layout, sets the title, and wires the logo (home screen) and back
 * (finish) icons. It then binds the subclass adapter to the shared rows list and calls getRows.
 * getRows requests the subclass path through NetworkManager, turns every JSON object of the reply
 * into a row with row() and notifies the adapter. The progress bar hides on success and on failure
 * alike.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A screen with the app's bar (logo to the home screen, back) over one list that the server sends
 * whole: ProgramSeasons, ProgramPage, ClipSideLinesList and ImagesAlbom each give its layout,
 * title, list, path and how a row is read.
 */
public abstract class ListPage<T> extends AppCompatActivity implements Constants {

    Intent intent;
    ImageView logo, back;
    ProgressBar progressBar;
    JSONArray data;
    RecyclerView recyclerView;
    /**
     * The one list the adapter is given; getRows fills it in place, so the adapter sees the new
     * rows after notifyDataSetChanged.
     */
    List<T> rows = new ArrayList<>();
    RecyclerView.Adapter mAdapter;

    abstract int layout();

    abstract String pageTitle();

    abstract RecyclerView.Adapter adapter(List<T> rows);

    abstract RecyclerView.LayoutManager layoutManager();

    abstract String uri();

    abstract T row(JSONObject obj);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView, since Fresco must be set up before any of its views
        // is inflated.
        Fresco.initialize(this);
        setContentView(layout());

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText(pageTitle());
        intent = getIntent();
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
        mAdapter = adapter(rows);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The request starts only after the adapter is attached, because the reply writes into
        // rows and notifies mAdapter.
        getRows();
    }

    void getRows() {
        NetworkManager.getInstance().toyorRequest(uri(), new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        // Entries that are not objects, such as numbers or null, are skipped
                        // instead of reaching row().
                        if (obj != null) {
                            rows.add(row(obj));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_" + getClass().getSimpleName(), e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
