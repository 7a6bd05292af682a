/*
 * Shows a two-column, endlessly scrolling grid of clips for the star whose id arrives in the
 * "star_id" extra. onCreate wires the views and asks getListPage for page 1, and the scroll
 * listener asks for each later page when the last row comes into view. Each network callback
 * parses the reply and hands the clip objects to dataToList, which appends them to videosList, the
 * list the adapter shows. The loading flag ties these together: it is cleared when a request is
 * sent and set again only once a reply adds rows, so only one page is requested at a time.
 */
package com.dalvatec.dalvatec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvatec.dalvatec.data_classes.VideosListRow;
import com.dalvatec.dalvatec.lists_adapters.VideosListAdapter;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;
import com.dalvatec.dalvatec.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarPage extends AppCompatActivity implements Constants {
    Intent intent;
    int starId;
    ProgressDialog progress;
    static int tabPosition;
    ImageView logo;
    ImageView back;
    private VideosListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The field starts with one list, but onCreate replaces it before building the adapter, so the
     * adapter and dataToList share the same list object.
     */
    private List<VideosListRow> videosList = new ArrayList<VideosListRow>();
    /**
     * A header row whose star name and image are filled by getStarInfo and then inserted at index
     * 0 of videosList.
     */
    private VideosListRow videosHeaderList = new VideosListRow();

    private RecyclerView recyclerView;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    JSONArray data;
    int type = 0;
    /**
     * True while another page may be requested; the scroll listener clears it and dataToList sets
     * it again.
     */
    Boolean loading = true;
    int page = 1;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_page);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("كليبات الفنان");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        intent = getIntent();
        starId = intent.getIntExtra("star_id", 0);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        videosList = new ArrayList<>();
        mAdapter = new VideosListAdapter(videosList);
         logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getApplicationContext(),  MainActivity.class);
                startActivity(intent);
            }
        });

        back = (ImageView) findViewById(R.id.iv_back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView.setHasFixedSize(true);
        // A GridLayoutManager is a LinearLayoutManager, so this field type still offers
        // findFirstVisibleItemPosition to the scroll listener.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward or sideways scrolls never trigger a fetch.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // With 6 children on screen, the first visible at position 94 and 100
                        // items in total, 6 + 94 >= 100, so page goes from 1 to 2 and page 2 is
                        // requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            page++;
                            getListPage(page);
                        }
                    }
                }
            }
        });
        // On a new instance page is still 1 from its initializer, so the first page is fetched
        // here.
        if (page == 1)
        {
            getListPage(page);

        }
        else
        {

            mAdapter.notifyDataSetChanged();
        }
    }
    List<VideosListRow> getListPage(int page) {

        Log.i("star_id comp", "" + starId);
        // Each value in the path goes through Security.encrypt with the same key, and the page
        // size is fixed at 100.
        String perPage = Security.encrypt("100", "<ENCRYPTION_KEY>");
        String pageE = Security.encrypt("" + page, "<ENCRYPTION_KEY>");
        String starIdEnc = Security.encrypt("" + starId, "<ENCRYPTION_KEY>");

        String dir = "clips/clips/";
        dir += "per_page/" + perPage;
        dir += "/page/" + pageE;
        dir += "/composed_by/"+starIdEnc;
        List<VideosListRow> pageList = new ArrayList<VideosListRow>();
        // The request is asynchronous: this method returns before getResult runs, and the rows
        // reach the screen only through dataToList.
        NetworkManager.getInstance().toyorRequest(dir, new MyNetworkListener<String>() {
            @Override
            public void getResult(String data) {
                //success
                try {
                    StarPage.this.data = new JSONArray(data);
                    // The reply is an array whose first element is itself the array of clip
                    // objects.
                    StarPage.this.data = StarPage.this.data.getJSONArray(0);
                    dataToList(StarPage.this.data);
                    // The progress bar is hidden only after a reply parses; if parsing throws, it
                    // stays visible and loading stays false, so no further page is requested.
                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.i("Profilesuccess", e.toString());
                }

            }
        });

        // Callers receive this list empty, because the fetched rows go into videosList instead.
        return pageList;
    }
    public  void getStarInfo() {
        String starIdInc = Security.encrypt("" + starId, "<ENCRYPTION_KEY>");
        String dir = "stars/star/";
        dir += "star_id/"+starIdInc;
        NetworkManager.getInstance().toyorRequest(dir, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                //success
                try {
                    // The reply is stored in the same data field that page loading overwrites, and
                    // its first object supplies the star's name and image.
                    data = new JSONArray(result);
                    JSONObject info = data.getJSONObject(0);
                    videosHeaderList.starName = info.optString("name");
                    videosHeaderList.starImage = info.optString("image");
                    videosList.add(0, videosHeaderList);
                } catch (Exception e) {
                    Log.i("Profilesuccess", e.toString());
                }

            }
        });
    }

    void dataToList(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            try {
                // A non-object element throws here and is skipped by the empty catch, so the loop
                // goes on with the next element.
                JSONObject d = (JSONObject) data.get(i);
                videosList.add(new VideosListRow(1, d.optInt("id"), d.optString("title"), d.optString("url"), d.optString("url_effects"), d.optString("youtube_img"), d.optString("lyrics"), d.optString("distributed_by"), d.optString("lyrics_by"), d.optString("directed_by"), d.optString("composed_by_stars")));
                // a page that adds a row turns paging back on
                loading = true;
                // If a reply holds no usable rows, loading stays false, so scrolling requests no
                // more pages.
                mAdapter.notifyDataSetChanged();

            } catch (Exception e) {
            }
        }
    }
}
