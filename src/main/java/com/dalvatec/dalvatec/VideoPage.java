/*
 * Plays one YouTube video, picked by the "video_id" extra, above its title, lyrics and credits,
 * with a banner ad below. onCreate loads the ad, pauses background music if the music service is
 * running, reads every detail from the launching Intent, wires the navigation and accessory
 * buttons, and starts the player with this activity as its initialization listener. Once the
 * player is ready, onInitializationSuccess attaches the two event listeners and cues the video.
 * The pause, resume and destroy overrides pass the activity lifecycle on to the AdView.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPage extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, Constants
    {
        String videoId;
        int clipId;
        Intent intent;
        ImageView logo;
        ImageView back;
        /**
         * Credit and lyric texts copied from Intent extras in onCreate; a missing extra leaves the
         * field null.
         */
        String lyrics, title, director, destributer, writer, starName;
        MyTextView ttitle;
        MyTextView tlyrics;
        MyTextView twriter;
        MyTextView tdestributer;
        MyTextView tdirector;
        MyTextView tstarName;
        ImageView sidelines, images;
        /**
         * Decides whether the accessory buttons and the lyrics/title container are shown; it takes
         * the "show_sidelines" extra, which defaults to false.
         */
        Boolean showSidelines ;
    LinearLayout tContainer, accesoriscontainer;
    private AdView mAdView;
    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_page);
            showSidelines = false;
        mAdView = (AdView) findViewById(R.id.cadView);
        // The builder registers one device id as a test device before the ad request is built.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6F1E87FAD2DA2DE819032780969824D8").build();
        mAdView.loadAd(adRequest);

        // Background music is paused and the notification service stopped only when a MusicService
        // instance exists, so the clip does not play over it.
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().pauseMusic();
            getApplicationContext().stopService(new Intent(getApplicationContext(), NotificationService.class));
        }

            MyTextView pageTitle = (MyTextView) findViewById(R.id.tv_page_title);
            pageTitle.setText("صفحة الفيديو");
            intent = getIntent();

            videoId = intent.getStringExtra("video_id");
            clipId = intent.getIntExtra("clip_id", 0);
        lyrics = intent.getStringExtra("lyrics");
        title = intent.getStringExtra("title");
        director = intent.getStringExtra("director");
        destributer = intent.getStringExtra("destributer");
        writer = intent.getStringExtra("writer");
        starName = intent.getStringExtra("star_name");
        accesoriscontainer = (LinearLayout) findViewById(R.id.lo_clip_accessories);
        showSidelines = intent.getBooleanExtra("show_sidelines", false);

        Log.i("videoPage videoId", videoId);
            Log.i("vp_clip_id ", ""+clipId);

            back = (ImageView) findViewById(R.id.iv_back_icon);

            back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(getApplicationContext(),  MainActivity.class);
                startActivity(intent);
            }
        });


        sidelines = (ImageView) findViewById(R.id.iv_clip_sidelines);
        images = (ImageView) findViewById(R.id.iv_clip_images);
        // Both accessory screens get the same clip id, which is 0 when the launching Intent had no
        // "clip_id" extra.
        sidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), ClipSideLinesList.class);
                in.putExtra("clip_id", clipId);
                startActivity(in);
            }
        });
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), ClipImages.class);
                in.putExtra("clip_id", clipId);
                startActivity(in);
            }
        });

        // Both accessory buttons and their container are hidden unless show_sidelines is true.
        if (!showSidelines) {
        sidelines.setVisibility(sidelines.GONE);
        images.setVisibility(images.GONE);
        accesoriscontainer.setVisibility(accesoriscontainer.GONE);
            }
        ttitle = (MyTextView) findViewById(R.id.tv_video_page_title);
        tlyrics = (MyTextView) findViewById(R.id.tv_video_page_lyrics);
        tdestributer = (MyTextView) findViewById(R.id.tv_video_page_destributer);
        twriter = (MyTextView) findViewById(R.id.tv_video_page_writer);
        tdirector = (MyTextView) findViewById(R.id.tv_video_page_director);
        tstarName = (MyTextView) findViewById(R.id.tv_video_page_stars);
        tContainer = (LinearLayout) findViewById(R.id.lo_lyrics_title_container);
        // The container is made visible only here; when the flag is false, its visibility stays as
        // the layout sets it.
        if (showSidelines) {
            tContainer.setVisibility(LinearLayout.VISIBLE);
        }
        // set the texts to text views
        try {
            // The texts are set in order, and a null extra throws at its own toString; if director
            // is missing, title and lyrics are shown but writer, distributor and star are not,
            // because the catch skips the rest.
            ttitle.setText(title.toString());
            tlyrics.setText(lyrics.toString());
            tdirector.setText("إخراج : " + director.toString());
            twriter.setText("كلمات : " + writer.toString());
            tdestributer.setText("توزيع : " + destributer.toString());
            tstarName.setText("أداء : " + starName.toString());
        }
        catch (Exception ex)
        {

        }
            YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.yp_youtube_video);
            // Initialization is asynchronous and reports back through onInitializationSuccess or
            // onInitializationFailure on this activity.
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        }


        /**
         * Registered on the player in onInitializationSuccess; each callback is empty, so playback
         * events cause no action here.
         */
        private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onStopped() {

            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onSeekTo(int i) {

            }
        };

        /**
         * Also registered in onInitializationSuccess; loading, ad and error events are all
         * ignored.
         */
        private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        };

        /**
         * On failure nothing is shown or logged, and the player view stays blank.
         */
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
            youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
            youTubePlayer.setPlaybackEventListener(playbackEventListener);

            // The flag is the player's wasRestored value; a restored player keeps its previous
            // video and position, so the video is cued and started only on a fresh start.
            if (!b) {
                youTubePlayer.cueVideo(videoId);
                youTubePlayer.play();
            }

        }


    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and resumed after super.onResume in the matching
        // override below.
        if (mAdView!=null){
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
        // The AdView is destroyed before the activity's own teardown in super.onDestroy.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    }
