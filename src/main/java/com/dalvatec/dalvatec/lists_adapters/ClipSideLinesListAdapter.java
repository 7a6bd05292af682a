/*
 * Shows side-line clips in a RecyclerView, one row per SideLinesListRow, each with a title and a
 * Fresco image. Tapping the image pulls a video id out of the row's url and opens VideoPage with
 * that id under the key "video_id". The adapter keeps a reference to the list passed to its
 * constructor, so rows and item count always reflect that same list object.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.VideoPage;
import com.dalvatec.dalvatec.data_classes.SideLinesListRow;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipSideLinesListAdapter extends RecyclerView.Adapter<ClipSideLinesListAdapter.MyViewHolder> {

    private List<SideLinesListRow> sidelinesList;

    /**
     * Holds the row's title and image views, looked up once per inflated row, so that binding does
     * not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView title;
        public SimpleDraweeView image;

        public MyViewHolder(View view) {
            super(view);
            title = (MyTextView) view.findViewById(R.id.tv_program_season_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_program_season_image);
        }
    }

    public ClipSideLinesListAdapter(List<SideLinesListRow> sidelinesList) {
        this.sidelinesList = sidelinesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the program-seasons row layout; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_seasons_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row is final so the click listener can read this item's url when the tap happens.
        final SideLinesListRow sideline = sidelinesList.get(position);
        holder.title.setText(sideline.title);
        holder.image.setImageURI(Uri.parse(sideline.image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            Pattern p;
            Matcher m;
            String videoId = "" ;
            @Override
            public void onClick(View v) {
                // take the id from "v=...&", or else everything after the last "v="
                p = Pattern.compile("v=(.*?)&");
                m = p.matcher(sideline.url);
                // The loop keeps the last match, so "v=a&x=1&v=b&" yields "b", and
                // "watch?v=abc123&t=5" yields "abc123".
                while(m.find()) {
                    Log.i("matched",m.group(1));
                    videoId = m.group(1);
                }
                // Fallback for a url with no "&" after the id: "watch?v=abc123" splits on "v="
                // into ["watch?", "abc123"] and the last piece is taken; a url without any "v="
                // gives the whole url.
                if(videoId == "")
                    videoId = sideline.url.split("v=")[sideline.url.split("v=").length-1];
                Intent i = new Intent(v.getContext(), VideoPage.class);
                i.putExtra("video_id" , videoId);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sidelinesList.size();
    }
}
