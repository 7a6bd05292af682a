/*
 * Shows a single news item. onCreate reads the "news_id" extra and wires the logo, which opens
 * MainActivity, and the back icon, which finishes the page. getNewsItem then puts the id,
 * encrypted, into a request path. It fills the title, text, date and image from the first object
 * of the JSON array the server returns. The progress bar is hidden once the answer is handled,
 * whether or not it parsed.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One news item (extra "news_id"): title, image, date and the text rendered from HTML.
 */
public class NewsPage extends AppCompatActivity implements Constants {

    /**
     * Holds the launching intent first, then is replaced by the MainActivity intent when the logo
     * is tapped.
     */
    Intent intent;
    int newsId;
    ImageView logo, back;
    MyTextView newsTitle, newsText, newsDate;
    SimpleDraweeView newsImage;
    ProgressBar progressBar;
    /**
     * The last parsed response; only its first element is shown.
     */
    JSONArray data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before inflating a layout that holds a SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_news_page);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("الأخبار");
        intent = getIntent();
        // With no extra the id is 0, which is still encrypted and requested.
        newsId = intent.getIntExtra("news_id", 0);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        newsTitle = (MyTextView) findViewById(R.id.tv_news_title);
        newsText = (MyTextView) findViewById(R.id.tv_news_text);
        newsDate = (MyTextView) findViewById(R.id.tv_news_date);
        newsImage = (SimpleDraweeView) findViewById(R.id.iv_news_image);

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

        getNewsItem();
    }

    void getNewsItem() {
        // The id is sent encrypted, so news 7 gives the path news/news_item/news_id/ followed by
        // the encrypted form of "7".
        String newsIdEnc = Security.encrypt("" + newsId, "<ENCRYPTION_KEY>");
        String uri = "news/news_item/";
        uri += "news_id/" + newsIdEnc;

        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @SuppressWarnings("deprecation")
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    // A failed request reaches here as the error message or "", which is no JSON
                    // array, and an empty array has no element 0. Both throw into the catch and
                    // leave the fields blank.
                    JSONObject news = data.getJSONObject(0);
                    // Title and text hold HTML, as in NewsListAdapter.
                    newsTitle.setText(Html.fromHtml(news.optString("title")));
                    newsText.setText(Html.fromHtml(news.optString("text")));
                    // Only the day part of "yyyy-mm-dd hh:mm:ss".
                    newsDate.setText(news.optString("date").split(" ")[0]);
                    // optString gives "" for a missing image, which parses to an empty Uri.
                    newsImage.setImageURI(Uri.parse(news.optString("image")));
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Parse errors are only logged; the bar is still hidden so the page does not
                    // keep spinning.
                    Log.i("Profilesuccess_news", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
