/*
 * Binds a list of ProgramPageListRow items to row views, showing each title and loading each image
 * from its URI string. Tapping an image pulls a video id out of the row's url and opens VideoPage
 * with it as the "video_id" extra. The adapter keeps the list it was given and reads it again on
 * every bind.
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
import com.dalvatec.dalvatec.data_classes.ProgramPageListRow;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgramPageListAdapter extends RecyclerView.Adapter<ProgramPageListAdapter.MyViewHolder>  {
    private List<ProgramPageListRow> programList;
    /**
     * Holds one row's title and image views, looked up once so that rebinding a recycled row does
     * not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public MyTextView title;
        public SimpleDraweeView image;


        public MyViewHolder(View view) {
            super(view);
            title = (MyTextView) view.findViewById(R.id.tv_program_page_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_program_page_image);
        }
    }

    public ProgramPageListAdapter(List<ProgramPageListRow> programList) {
        this.programList = programList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_page_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The row is captured as final so the click listener reads the item bound at this
        // position, even after the holder is reused.
        final ProgramPageListRow program = programList.get(position);
        holder.title.setText(program.title);
        holder.image.setImageURI(Uri.parse(programList.get(position).image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoId = "";
                // The lazy group stops at the first "&", so "watch?v=abc&t=5" yields "abc"; an id
                // with no "&" after it does not match at all.
                Pattern p = Pattern.compile("v=(.*?)&");
                Matcher m = p.matcher(program.url);
                // When several matches exist, each one overwrites videoId, so the last match wins.
                while (m.find()) {
                    Log.i("matched", m.group(1));
                    videoId = m.group(1);
                }
                // videoId still holds its initial literal only when no match was stored. In that
                // case the text after the last "v=" is taken, so "watch?v=abc" splits into
                // "watch?" and "abc" and gives "abc". A url with no "v=" is passed whole.
                if( videoId == ""){
                    videoId = program.url.split("v=")[program.url.split("v=").length-1];
                }
                Intent i = new Intent(v.getContext(), VideoPage.class);
                i.putExtra("video_id",videoId);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return programList.size();
    }
}
