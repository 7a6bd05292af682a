/*
 * Runs the sound player screen. A tabbed pager and a navigation drawer share one ActionCallback,
 * which hands a sound list and start index back to this activity. runSoundList either starts
 * MusicService and NotificationService or points an already running MusicService at the new list.
 * While playback runs, a java.util.Timer polls the service every 300 ms off the UI thread, formats
 * position and duration as mm:ss, and posts the play state, times, title and a connection-loss
 * dialog to the views. The single timer field is shared by checkRunningSong, runSoundList and the
 * lifecycle methods, and the seek bar sends user drags back to the service.
 */
package com.dalvatec.dalvatec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvatec.dalvatec.data_classes.SoundsListRow;
import com.dalvatec.dalvatec.fragments.NavigationDrawer;
import com.dalvatec.dalvatec.sliding_tab.SlidingTabLayout;
import com.dalvatec.dalvatec.sliding_tab.SoundsPagePagerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoundsPage extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener{

    TextView currLoc,duration;
    SeekBar musicSeekBar;
    ProgressBar progressBar;
    ToggleButton playPauseButton,repeatAll,repeatCurrent;
    MyTextView songName,tabTitle;
    Intent intent;
    Timer timer;
    /**
     * Tab index taken from the "my_pos" launch extra; 0 means the first tab.
     */
    int myPos=0;
    /**
     * opened records the last open or close done by listOpener. A poll tick skips all updates
     * while pausedTimer is true.
     */
    Boolean opened=false,pausedTimer=false;

    /**
     * soundsList and lPosition keep the last list and index delivered through the callback, so the
     * play button can start that list again when no service instance exists.
     */
    List<SoundsListRow> soundsList=new ArrayList<>();
    int lPosition=0;

    private ViewPager mPager;
    private SlidingTabLayout  mTab;
    private Toolbar toolbar;
    NavigationDrawer navigationDrawer;
    DrawerLayout drawerLayout;
    ImageView listOpener,logo;
    AlertDialog alertDialog;
    /**
     * True while the connection dialog is showing, so repeated 300 ms ticks do not stack new
     * dialogs on top of it.
     */
    Boolean dlg=false;
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Fresco.initialize(this);
        setContentView(R.layout.activity_sounds_page);

         intent=getIntent();



        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
        mAdView.loadAd(adRequest);


       progressBar=(ProgressBar)findViewById(R.id.progressBar);
       currLoc=(TextView)findViewById(R.id.musicCurrentLoc);
       duration=(TextView)findViewById(R.id.musicDuration);
       // The spinner stays hidden until a list is started; runSoundList and the play button show
       // it again.
       progressBar.setVisibility(View.GONE);
       songName=(MyTextView)findViewById(R.id.songName);

       repeatAll=(ToggleButton)findViewById(R.id.repeatAll);
       repeatAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (repeatAll.isChecked()){
                   MusicService.repeatList();
               }else {
                   MusicService.repeatList();
               }
           }
       });

        repeatCurrent=(ToggleButton)findViewById(R.id.repeatCurrent);
        repeatCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatCurrent.isChecked()){
                    MusicService.repeatCurrentSong();
                }else {
                    MusicService.repeatCurrentSong();
                }
            }
        });

       duration.setVisibility(View.VISIBLE);
       logo=(ImageView)findViewById(R.id.logo);

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the intent field. myPos has already been read from the launch intent
                // before any click can reach this listener.
                intent=new Intent(SoundsPage.this,MainActivity.class);
                startActivity(intent);

            }
        });

        drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        navigationDrawer=(NavigationDrawer)getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);


     // The same callback goes to the drawer and to the pager adapter. callbackSoundsList, position
     // and sendType are not fields of this activity, so they come from ActionCallback itself.
     ActionCallback actionCallback=new ActionCallback() {
            @Override
            public void performedActionCallback() {
                soundsList=callbackSoundsList;
                lPosition=position;
               // A "click" send starts playback. It unchecks the button and shows the spinner
               // until the poller reports a duration, then calls runSoundList. Any other send only
               // replaces the service's list and index without starting anything.
               if (sendType=="click"){
                   Log.i("SP CAllbackls",""+callbackSoundsList.size());
                   playPauseButton.setChecked(false);
                    progressBar.setVisibility(View.VISIBLE);
                    duration.setVisibility(View.GONE);
                    pausedTimer=false;
                  runSoundList(callbackSoundsList,lPosition);
               }else {
                 MusicService.setSoundsList(soundsList,lPosition);
               }
            }
        };

        navigationDrawer.setActionCallback(actionCallback);
        toolbar = (Toolbar) findViewById(R.id.main_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        SoundsPagePagerAdapter spa = new SoundsPagePagerAdapter(getSupportFragmentManager(),getApplicationContext(),0, actionCallback);
        mPager = (ViewPager) findViewById(R.id.list_page_pager);
        mPager.setAdapter(spa);

        mTab = (SlidingTabLayout) findViewById(R.id.list_page_tabs);
        mTab.setDistributeEvenly(true);
        mTab.setCustomTabView(R.layout.list_page_tab_view, R.id.tv_list_page_tab);
        mTab.setViewPager(mPager);
        mTab.setSelectedIndicatorColors(getResources().getColor(R.color.cursor_color));

        tabTitle=(MyTextView)findViewById(R.id.tv_list_page_tab);
        // Only a nonzero extra needs selectTab, because the pager already starts on item 0.
        myPos=intent.getIntExtra("my_pos",0);
        if (myPos!=0){
            selectTab(myPos);
        }
        listOpener=(ImageView)findViewById(R.id.iv_list_open_icon);
        listOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened){
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    opened=false;
                }else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    opened=true;
                }
            }
        });

       playPauseButton=(ToggleButton)findViewById(R.id.playPauseButton);
       playPauseButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // By the time onClick runs, isChecked already holds the new state: checked means
               // play and unchecked means pause.
               if (playPauseButton.isChecked()){
                   if (MusicService.getInstance()!=null){
                       MusicService.getInstance().startMusic();
                       pausedTimer=false;
                       NotificationService.getInstance().setPlayButtonImage(true);
                   }else {
                       // With no service yet, the button is unchecked and the spinner shown. The
                       // poller re-checks the button once the service reports a playing state.
                       playPauseButton.setChecked(false);
                       progressBar.setVisibility(View.VISIBLE);
                       duration.setVisibility(View.GONE);
                       pausedTimer=false;
                       runSoundList(soundsList,lPosition);
                   }
               }else {
                   if (MusicService.getInstance()!=null) {
                       MusicService.getInstance().pauseMusic();
                       NotificationService.getInstance().setPlayButtonImage(false);
                   }
               }
           }
       });

       musicSeekBar=(SeekBar)findViewById(R.id.musicSeekBar);
       musicSeekBar.setOnSeekBarChangeListener(this);

         // Starts a poller only if a MusicService instance already exists, for example when
         // playback was started from an earlier visit to this screen.
         checkRunningSong();
    }

    public void selectTab(int position){
        // The second argument makes the pager scroll smoothly to the tab instead of jumping.
        mPager.setCurrentItem(position, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The poller calls setProgress every tick, which also lands here with fromUser false.
        // Without this check, each tick would seek the service to the position it just reported.
        if (fromUser && MusicService.getInstance()!=null){
            MusicService.getInstance().seekMusicTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the spinner and hides the duration until the poller sees a nonzero duration. It then
     * branches on whether a MusicService instance already exists.
     */
    public void runSoundList(List<SoundsListRow> soundsList,int lPosition){
        progressBar.setVisibility(View.VISIBLE);
        duration.setVisibility(View.GONE);
       if (MusicService.getInstance()==null){
           // The new poller replaces the old one, which is cancelled so that onPause/onDestroy
           // stop the only one running.
           timer.cancel();
           timer = new Timer();
           // The static list, index and music flag are set before startService, so they are in
           // place when the service handles the PLAY action.
           MusicService.setSoundsList(soundsList,lPosition);
           // The with-music preference is read from storage on each call, so a changed setting
           // applies the next time a list starts.
           Boolean withMusic=MyPreferences.getWithMusicStatus(getApplicationContext());
           MusicService.withMusic(withMusic);
           Intent serviceIntent = new Intent(getApplicationContext(), MusicService.class);
           serviceIntent.setAction("PLAY");
           getApplicationContext().startService(serviceIntent);

           Intent notificationServiceIntent = new Intent(getApplicationContext(), NotificationService.class);
           notificationServiceIntent.setAction("com.dalvatec.toyoraljanahaction.startforeground");
           getApplicationContext().startService(notificationServiceIntent);

           // Zero delay, then every 300 ms on the Timer's own background thread.
           timer.schedule(new TimerTask() {
               @Override
               public void run() {
                   if (MusicService.getInstance()!=null) {
                       if (!pausedTimer){
                           // All three values are read once per tick on the timer thread. Only the
                           // final copies are handed to the UI runnable.
                           final int pos = MusicService.getInstance().getCurrentPosition();
                           final int max = MusicService.getInstance().getMusicDuration();
                           final Boolean state = MusicService.getInstance().getState();
                           // Milliseconds are shown as minutes and seconds of a Date. For example,
                           // a max of 185000 ms formats as "03:05" in a whole-hour time zone; mm
                           // holds only minutes within an hour.
                           Date date = new Date(max);
                           DateFormat formatter = new SimpleDateFormat("mm:ss");
                           final String dateFormatted = formatter.format(date);

                           Date currDate = new Date(pos);
                           DateFormat currFormatter = new SimpleDateFormat("mm:ss");
                           final String currDateFormatted = currFormatter.format(currDate);

                           // View text, visibility and the dialog are changed only inside
                           // runOnUiThread.
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   Boolean con=MusicService.getInstance().checkConnection();
                                   if (!con){
                                       //intializeDlg
                                       if (!dlg){
                                           alertDialog = new AlertDialog.Builder(SoundsPage.this).create();
                                           alertDialog.setTitle("نعتذر");
                                           alertDialog.setMessage("تفقد اتصالك بالشبكة");
                                           alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                   new DialogInterface.OnClickListener() {
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           dialog.dismiss();
                                                           dlg=false;
                                                       }
                                                   });
                                           alertDialog.show();
                                           dlg=true;
                                       }
                                   }else {
                                       // alertDialog stays null until the first connection loss,
                                       // so dismiss can throw here. The catch absorbs that, and
                                       // dlg is then left unchanged.
                                       try {
                                           alertDialog.dismiss();
                                           dlg=false;
                                       }catch (Exception e){

                                       }

                                   }
                                   // Copies the service's play state onto the toggle every tick.
                                   // This also restores the check that the play button removed
                                   // while the list was loading.
                                   if (state){
                                       playPauseButton.setChecked(true);
                                   }else {
                                       playPauseButton.setChecked(false);
                                   }

                                   duration.setText(dateFormatted);

                                   // A duration of 0 means the track has not reported its length
                                   // yet, so the spinner stays up and the title is not touched.
                                   if (max!=0){
                                       progressBar.setVisibility(View.GONE);
                                       duration.setVisibility(View.VISIBLE);

                                       // An empty title leaves the shown one as it is.
                                       if (!MusicService.getInstance().getSongTitle().isEmpty()) {
                                           songName.setText(MusicService.getInstance().getSongTitle());

                                       }
                                   }
                                   currLoc.setText(currDateFormatted);
                               }
                           });
                           // The max is set before the progress because setProgress clamps to the
                           // current max. With an old max of 0, a pos of 42000 would otherwise be
                           // cut to 0. ProgressBar allows these setters from a non-UI thread.
                           musicSeekBar.setMax(0);
                           musicSeekBar.setMax(max);
                           musicSeekBar.setProgress(pos);
                       }

                   }
               }
           }, 0, 300);
       }else {
           // A poller is already watching the running service, so no timer is started here. Only
           // the list, the current index and the media player are reset.
           MusicService.setSoundsList(soundsList,lPosition);
           MusicService.getInstance().resetCurrentIndex(lPosition);
           MusicService.getInstance().initMediaPlayer();
       }
    }

    /**
     * Cancels the previous poller and starts a 300 ms one only when a service instance exists;
     * otherwise timer is a new, unscheduled Timer so the cancel calls in onPause/onDestroy do not
     * hit null.
     */
    public void checkRunningSong(){
        if (timer != null) timer.cancel();
        timer = new Timer();
        if (MusicService.getInstance()!=null){
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (MusicService.getInstance()!=null) {
                        if (!pausedTimer){
                            final int pos = MusicService.getInstance().getCurrentPosition();
                            final int max = MusicService.getInstance().getMusicDuration();
                            final Boolean state = MusicService.getInstance().getState();


                            Date date = new Date(max);
                            DateFormat formatter = new SimpleDateFormat("mm:ss");
                            final String dateFormatted = formatter.format(date);

                            Date currDate = new Date(pos);
                            DateFormat currFormatter = new SimpleDateFormat("mm:ss");
                            final String currDateFormatted = currFormatter.format(currDate);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Boolean con=MusicService.getInstance().checkConnection();
                                    if (!con){
                                        //intializeDlg
                                        if (!dlg){
                                            alertDialog = new AlertDialog.Builder(SoundsPage.this).create();
                                            alertDialog.setTitle("نعتذر");
                                            alertDialog.setMessage("تفقد اتصالك بالشبكة");
                                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            dlg=false;
                                                        }
                                                    });
                                            alertDialog.show();
                                            dlg=true;
                                        }
                                    }else {

                                        try {
                                            alertDialog.dismiss();
                                            dlg=false;
                                        }catch (Exception e){

                                        }
                                    }
                                    if (state){
                                        playPauseButton.setChecked(true);
                                    }else {
                                        playPauseButton.setChecked(false);
                                    }

                                    duration.setText(dateFormatted);
                                    if (max!=0){
                                        progressBar.setVisibility(View.GONE);
                                        duration.setVisibility(View.VISIBLE);
                                        // Unlike runSoundList, this poller sets the title even
                                        // when the service returns an empty one.
                                        songName.setText(MusicService.getInstance().getSongTitle());
                                    }
                                    currLoc.setText(currDateFormatted);
                                }
                            });
                            musicSeekBar.setMax(0);
                            musicSeekBar.setMax(max);
                            musicSeekBar.setProgress(pos);
                        }

                    }
                }
            }, 0, 300);
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
        // timer is never null here, because onCreate always calls checkRunningSong, which assigns
        // it.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
            // The activity is finished by super, and MainActivity is then started on top
            // regardless.
            super.onBackPressed();
        intent=new Intent(SoundsPage.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // onPause cancelled the previous Timer, and a cancelled Timer can't be rescheduled, so a
        // new one is made here. Since onResume also follows onCreate, the Timer created there is
        // cancelled first.
        checkRunningSong();

        // The drawer is closed every time the screen returns.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Stops polling while the screen is hidden. onResume builds a fresh Timer because a
        // cancelled one cannot be scheduled again.
        timer.cancel();
    }
}
