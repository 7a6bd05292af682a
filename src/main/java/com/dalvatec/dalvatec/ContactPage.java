/*
 * Shows the contact form in a page with the app bar and a left sections drawer. onCreate sets up
 * the bar, wires the logo to open the home screen and the menu icon to toggle the drawer, then
 * places the ContactUs fragment in the container. onResume closes the drawer each time the page
 * comes back to the front.
 */
package com.dalvatec.dalvatec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dalvatec.dalvatec.fragments.ContactUs;

/**
 * Holds the ContactUs form fragment under the sections drawer.
 */
public class ContactPage extends AppCompatActivity implements Constants {

    Intent intent;
    private Toolbar toolbar;
    DrawerLayout drawerLayout;
    ImageView listOpener, logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_page);

        toolbar = (Toolbar) findViewById(R.id.main_bar);
        setSupportActionBar(toolbar);
        // The bar shows no home or up arrow; navigation goes through the logo and the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        MyTextView title = (MyTextView) findViewById(R.id.tv_page_title);
        title.setText("اتصل بنا");

        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home screen is started without finishing this page.
                intent = new Intent(ContactPage.this, MainActivity.class);
                startActivity(intent);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        listOpener = (ImageView) findViewById(R.id.iv_list_open_icon);
        listOpener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the left drawer is open closes it; otherwise the tap opens it.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Only on a fresh start: after a re-creation the fragment manager restores the form itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ContactUs.getInstance(0))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, so the page never reappears with the drawer still
        // open from before.
        drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
