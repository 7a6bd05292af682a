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
import com.dalvatec.dalvatec.data_classes.ImagesListRow;
import com.dalvatec.dalvatec.lists_adapters.ImagesListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The images of one album (extra "albom_id") in a three-column grid; ClipImages shows a clip's
 * images the same way.
 */
public class ImagesAlbom extends AppCompatActivity implements Constants {

    Intent intent;
    ImageView logo, back;
    ProgressBar progressBar;
    JSONArray data;
    private RecyclerView recyclerView;
    private List<ImagesListRow> imagesList = new ArrayList<>();
    private ImagesListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_images_albom);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText(pageTitle());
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
        mAdapter = new ImagesListAdapter(imagesList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        getImages();
    }

    String pageTitle() {
        return "صور الألبوم";
    }

    String imagesUri() {
        String albomIdEnc = Security.encrypt("" + getIntent().getIntExtra("albom_id", 0), "<ENCRYPTION_KEY>");
        return "alboms/images/albom_id/" + albomIdEnc;
    }

    void getImages() {
        NetworkManager.getInstance().toyorRequest(imagesUri(), new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        if (obj != null) {
                            imagesList.add(new ImagesListRow(obj.optString("image")));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.i("Profilesuccess_images", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
