/*
 * Shows one row per ProgramSeasonsListRow with its title and image, and opens ProgramPage when the
 * image is tapped. The intent carries the season's id as "season_id" and its programId as
 * "program_id", so the page knows which season of which program to load. Each bind reads the
 * constructor's list at the given position.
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
import com.dalvatec.dalvatec.ProgramPage;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.ProgramSeasonsListRow;

import java.util.List;

public class ProgramSeasonsListAdapter extends RecyclerView.Adapter<ProgramSeasonsListAdapter.MyViewHolder> {
    private List<ProgramSeasonsListRow> seasonsList;
    /**
     * Caches the title and image views of one season row so that recycled rows can be rebound
     * without new lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public MyTextView title;
        public SimpleDraweeView image;


        public MyViewHolder(View view) {
            super(view);
            title = (MyTextView) view.findViewById(R.id.tv_program_season_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_program_season_image);
        }
    }

    public ProgramSeasonsListAdapter(List<ProgramSeasonsListRow> seasonsList) {
        this.seasonsList = seasonsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_seasons_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Captured as final so the listener sends the ids of the season shown in this row when it
        // was bound.
        final ProgramSeasonsListRow season = seasonsList.get(position);
        holder.title.setText(season.title);
        holder.image.setImageURI(Uri.parse(season.image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras go to ProgramPage here, while ProgramsListAdapter opens the same
                // page with only "program_id" for programs that have no seasons.
                Intent i = new Intent(v.getContext(),ProgramPage.class);
                Log.i("programId_adapter",""+season.programId);
                i.putExtra("season_id",season.id);
                i.putExtra("program_id",season.programId);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list, so an empty list shows no rows.
        return seasonsList.size();
    }
}
