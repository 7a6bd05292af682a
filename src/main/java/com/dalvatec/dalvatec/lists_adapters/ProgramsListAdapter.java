/*
 * Lists programs by title and image, and routes a tap on the image by the row's seasons count. A
 * nonzero count opens ProgramSeasons, whose rows then lead on to ProgramPage with a season id. A
 * count of zero skips that step and opens ProgramPage directly. Both routes pass the program's id
 * as the "program_id" extra.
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
import com.dalvatec.dalvatec.ProgramSeasons;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.ProgramsListRow;

import java.util.List;

public class ProgramsListAdapter extends RecyclerView.Adapter<ProgramsListAdapter.MyViewHolder>  {
    private List<ProgramsListRow> programsList;
    /**
     * Caches one program row's title and image views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public MyTextView title;
        public SimpleDraweeView image;


        public MyViewHolder(View view) {
            super(view);
            title = (MyTextView) view.findViewById(R.id.tv_program_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_program_image);
        }
    }

    public ProgramsListAdapter(List<ProgramsListRow> programsList) {
        this.programsList = programsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.programs_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Captured as final so the click handler uses the id and seasons count of the program
        // bound here.
        final ProgramsListRow program = programsList.get(position);
        holder.title.setText(program.title);
        holder.image.setImageURI(Uri.parse(program.image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero value, negative included, goes to the seasons screen; only exactly 0
                // goes straight to the program page.
                if(program.seasons !=0){
                    Intent i = new Intent(v.getContext(),ProgramSeasons.class);
                    Log.i("programId_adapter",""+program.id);
                    Log.i("programId",""+program.id);
                    i.putExtra("program_id",program.id);
                    v.getContext().startActivity(i);
                }else{
                    Intent i = new Intent(v.getContext(),ProgramPage.class);
                    Log.i("programId_adapter",""+program.id);
                    Log.i("programId",""+program.id);
                    i.putExtra("program_id",program.id);
                    v.getContext().startActivity(i);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return programsList.size();
    }
}
