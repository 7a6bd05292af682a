/*
 * Shows one star's profile. onCreate reads star_id and wires the back, logo and clips buttons,
 * then getStarInfo requests the star by an encrypted id through NetworkManager. The response is a
 * JSON array: element 0 is an array holding the star object (image, name, birthdate), and element
 * 1 is an object whose stars_text entries collectStarText turns into HTML for the description. The
 * progress bar hides only after the whole parse succeeds, and the ad view follows the activity
 * lifecycle.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvatec.dalvatec.network.MyNetworkListener;
import com.dalvatec.dalvatec.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarInfoPage extends AppCompatActivity implements Constants{

    int starId;
    ImageView starClips,back,logo;
    MyTextView starDescription,starName,starBirtDate;
    SimpleDraweeView starImage;
    ProgressBar progressBar;
    JSONObject starTextObj;
    Intent intent;
    JSONArray data,starTextArray;
    /**
     * Accumulates HTML across collectStarText. It is only ever appended to, so a second call would
     * add to the earlier text.
     */
    String starText="";
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_info_page);
        mAdView = (AdView) findViewById(R.id.vadView);

        AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
        mAdView.loadAd(adRequest);

        intent=getIntent();
        // A missing extra yields 0, which is then sent as the star id.
        starId=intent.getIntExtra("star_id",0);
        starImage=(SimpleDraweeView)findViewById(R.id.iv_star_image);
        starName=(MyTextView)findViewById(R.id.tv_star_name);
        starBirtDate=(MyTextView)findViewById(R.id.tv_star_birth_date);
        starDescription=(MyTextView)findViewById(R.id.tv_star_description);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        starClips=(ImageView)findViewById(R.id.iv_star_clips);
        starClips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StarPage for the same star id.
                Intent i=new Intent(getApplicationContext(),StarPage.class);
                i.putExtra("star_id",starId);
                startActivity(i);
            }
        });

        back=(ImageView)findViewById(R.id.iv_back_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logo=(ImageView)findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);

            }
        });

        getStarInfo();
    }

    public void getStarInfo(){
        Security.encrypt(""+starId, "<ENCRYPTION_KEY>");
        String starIdEnc= Security.encrypt(""+starId, "<ENCRYPTION_KEY>");
        String uri="stars/star/";
        // The resulting path is "stars/star/star_id/" followed by the encrypted id.
        uri+="star_id/"+starIdEnc;



        NetworkManager.getInstance().toyorRequest(uri, new MyNetworkListener<String>() {
            @Override
            public void getResult(String result) {
                try {
                    data=new JSONArray(result);
                    // starTextObj must be taken from the outer array before the next line replaces
                    // data with its inner array.
                    starTextObj=data.getJSONObject(1);
                    data=data.getJSONArray(0);


                    JSONObject  starObj=data.getJSONObject(0);

                    starImage.setImageURI(Uri.parse(starObj.optString("image")));
                    starName.setText(starObj.optString("name"));
                    try {
                        // For example, "1990-07-15" splits into three parts and shows as "07-15",
                        // dropping the year. A shorter or empty value throws on the index, which
                        // the inner catch absorbs so the rest still loads.
                        String starDate[]= starObj.optString("birthdate").split("-");
                        String month=starDate[1];
                        String date=starDate[2];
                        starBirtDate.setText( month + "-" + date );
                    }catch (Exception e){

                    }
                    collectStarText(starTextObj);
                    // If any earlier step throws, the outer catch only logs it and the progress
                    // bar stays visible.
                    progressBar.setVisibility(View.GONE);




                }catch (Exception e){
                    Log.i("Profilesuccess",e.toString());
                }
            }
        });
    }

    public void collectStarText(JSONObject textsObj) {
       JSONObject obj;
        try {
            starTextArray = textsObj.getJSONArray("stars_text");
            for (int i = 0; i< starTextArray.length(); i++) {
                obj = (JSONObject) starTextArray.get(i);
                // Each entry renders as a big, bold yellow title followed by " : ", then its text
                // and three line breaks.
                starText += "<b><big><font color=yellow>"+ obj.optString("title")+" : </font> </big></b><br>";
                starText += obj.optString("text")+"<br><br><br>";
                Log.i("starText",starText);
            }
            // The view is set only after the whole loop succeeds. A failure on any entry leaves
            // the description unchanged.
            starDescription.setText(Html.fromHtml(starText));
        }catch (Exception e){
            Log.i("collectStarText_err",e.toString());
        }

    }

    @Override
    public void onPause() {

        if (mAdView != null) {
            // The ad is paused before super.onPause and destroyed before super.onDestroy, matching
            // its lifecycle with the activity.
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
