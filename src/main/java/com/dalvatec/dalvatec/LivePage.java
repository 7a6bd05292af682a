/*
 * Looks up the current live broadcast and hands it to the video player. onCreate wires the logo
 * and back icons and calls getLive. getLive requests a JSON array, takes the url of its first
 * object and pulls the video id out of it. It then starts VideoPage with that id and the title and
 * closes this screen. Any failure along the way ends in the catch block, which hides the spinner
 * and shows the apology text.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live broadcast: asks the server for the live clip and plays it in VideoPage, then closes;
 * when there is none it stays with an apology.
 */
public class LivePage extends AppCompatActivity implements Constants {

    Intent intent;
    ImageView logo, back;
    ProgressBar progressBar;
    MyTextView alert;
    JSONArray data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_page);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("البث المباشر");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        alert = (MyTextView) findViewById(R.id.alert);
        // Hidden until getLive fails; the spinner shows in the meantime.
        alert.setVisibility(View.GONE);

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

        getLive();
    }

    void getLive() {
        String uri = "live/live/";
        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data = new JSONArray(result);
                    // An empty array makes this throw, which leads to the apology like any other
                    // error.
                    JSONObject live = data.getJSONObject(0);
                    String url = live.optString("url");
                    // optString gives "" for a missing url, so a missing url and an empty one are
                    // treated alike.
                    if (url.equals("")) {
                        throw new Exception("no live url");
                    }
                    // The id as the clip lists take it: the last "v=...&", else the text after the
                    // last "v=".
                    String videoId = "";
                    // Non-greedy, so each match stops at the first & after v=. For a?v=abc&t=5 the
                    // loop ends with abc. For a?v=abc&x=1&v=def&y=2 it ends with def, the last
                    // match.
                    Pattern p = Pattern.compile("v=(.*?)&");
                    Matcher m = p.matcher(url);
                    while (m.find()) {
                        Log.i("matched", m.group(1));
                        videoId = m.group(1);
                    }
                    if (videoId.equals("")) {
                        // Used when no v= is followed by &. a?v=abc splits into a? and abc, and
                        // the last piece, abc, is taken. A url with no v= at all stays whole.
                        videoId = url.split("v=")[url.split("v=").length - 1];
                    }
                    intent = new Intent(getApplicationContext(), VideoPage.class);
                    intent.putExtra("video_id", videoId);
                    intent.putExtra("title", live.optString("title"));
                    startActivity(intent);
                    // Finished after the start, so leaving the player does not come back to this
                    // loading screen.
                    finish();
                } catch (Exception e) {
                    Log.i("Profilesuccess_live", e.toString());
                    progressBar.setVisibility(View.GONE);
                    alert.setVisibility(View.VISIBLE);
                    alert.setText("نعتذر لا يوجد بث مباشر في الوقت الحالي");
                }
            }
        });
    }
}
