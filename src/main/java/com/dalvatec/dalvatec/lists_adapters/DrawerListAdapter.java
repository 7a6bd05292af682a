/*
 * Builds the navigation drawer menu, one row per NavigationDrawerListRow, showing its title and
 * icon resource. Tapping a row starts an activity chosen purely by the row's position: 1 videos, 2
 * sounds, 3 to 6 OtherTabsPage with "my_pos" 0 to 3, 7 live, 8 contact. Position 0 and any
 * position above 8 start nothing, so the order of items in the list must match this mapping. The
 * ActionCallback is stored, by the constructor or by the setter, but no shown method calls it.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvatec.dalvatec.ActionCallback;
import com.dalvatec.dalvatec.ContactPage;
import com.dalvatec.dalvatec.LivePage;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.OtherTabsPage;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.SoundsPage;
import com.dalvatec.dalvatec.VideosPage;
import com.dalvatec.dalvatec.data_classes.NavigationDrawerListRow;

import java.util.List;

public class DrawerListAdapter extends RecyclerView.Adapter<DrawerListAdapter.MyViewHolder> {
    /**
     * Set by the constructor and replaceable later through setActionCallback.
     */
    ActionCallback actionCallback;
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public MyTextView title;
        public ImageView image;
        public LinearLayout container;

        public MyViewHolder(View view) {
            super(view);

            title = (MyTextView) view.findViewById(R.id.tv_drawer_list_title);
            image = (ImageView) view.findViewById(R.id.iv_drawer_list_image);
            container = (LinearLayout) view.findViewById(R.id.lo_drawer_row_container);

        }
    }
        /**
         * One intent field shared by all rows; each click overwrites it before starting the
         * activity.
         */
        Intent i;

    private List<NavigationDrawerListRow> titlesList;

    public DrawerListAdapter(List<NavigationDrawerListRow> titlesList, ActionCallback actionCallback) {
        this.titlesList = titlesList;
        this.actionCallback = actionCallback;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.navigation_drawer_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Logs the title and icon on every bind.
        final NavigationDrawerListRow title = titlesList.get(position);
        Log.i("title ", title.title + "--");
        Log.i("icon ", title.icon + "--");
        holder.title.setText(title.title);
        // The icon is a drawable resource id, not a url.
        holder.image.setImageResource(title.icon);
        // The listener goes on the whole row container, so a tap anywhere in the row counts.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to pick the screen.
                if(position==1) {
                    i = new Intent(v.getContext(), VideosPage.class);
                    v.getContext().startActivity(i);
                }
                else if(position==2) {
                    i = new Intent(v.getContext(), SoundsPage.class);
                    v.getContext().startActivity(i);
                }
                else if(position==3) {
                    i = new Intent(v.getContext(), OtherTabsPage.class);
                    // Positions 3 to 6 all open OtherTabsPage and differ only in "my_pos", which
                    // equals position minus 3, e.g. position 5 sends 2.
                    i.putExtra("my_pos", 0);
                    v.getContext().startActivity(i);
                }
                else if(position==4) {
                    i = new Intent(v.getContext(), OtherTabsPage.class);
                    i.putExtra("my_pos", 1);
                    v.getContext().startActivity(i);
                }
                else if(position==5) {
                    i = new Intent(v.getContext(), OtherTabsPage.class);
                    i.putExtra("my_pos", 2);
                    v.getContext().startActivity(i);
                }
                else if(position==6) {
                    i = new Intent(v.getContext(), OtherTabsPage.class);
                    i.putExtra("my_pos", 3);
                    v.getContext().startActivity(i);
                }
                else if(position==7) {
                    i = new Intent(v.getContext(), LivePage.class);
                    v.getContext().startActivity(i);
                }
                else if(position==8) {
                    i = new Intent(v.getContext(), ContactPage.class);
                    v.getContext().startActivity(i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return titlesList.size();
    }
}
