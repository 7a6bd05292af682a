package com.dalvatec.dalvatec;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Launcher and home: the sections list (the NavigationDrawer fragment, shown as the page content)
 * and the with-music switch that VideosListAdapter and SoundsPage read.
 */
public class MainActivity extends AppCompatActivity implements Constants {

    Toolbar toolbar;
    ImageView listOpener;
    Switch withMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, as Fresco must be set up before any of its views are
        // inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.main_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("الرئيسية");
        // The sections list is already the page content here, so there is no drawer to open.
        listOpener = (ImageView) findViewById(R.id.iv_list_open_icon);
        listOpener.setVisibility(View.GONE);

        withMusic = (Switch) findViewById(R.id.sw_with_music);
        Boolean status = MyPreferences.getWithMusicStatus(getApplicationContext());
        // getWithMusicStatus returns a Boolean; the null check keeps unboxing from throwing.
        withMusic.setChecked(status != null && status);
        withMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("withMusic", "" + isChecked);
                // Saved at once, so SoundsPage and VideosListAdapter see the new value on their
                // next read of MyPreferences.
                MyPreferences.setWithMusicStatus(getApplicationContext(), isChecked);
            }
        });
    }
}
