/*
 * Lists stars by title and image; tapping an image opens StarInfoPage with the star's id under
 * "star_id". One Intent field is shared by all rows and replaced on each bind and each tap. Only
 * the intent built inside the click handler is ever started.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.StarInfoPage;
import com.dalvatec.dalvatec.data_classes.StarsListRow;

import java.util.List;

public class StarsListAdapter extends RecyclerView.Adapter<StarsListAdapter.MyViewHolder>  {
    private List<StarsListRow> starsList;
    Intent i;
    /**
     * Caches one star row's title and image views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public MyTextView title;
        public SimpleDraweeView image;
        public MyViewHolder(View view) {
            super(view);
            title = (MyTextView) view.findViewById(R.id.tv_star_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_star_image);
        }
    }

    public StarsListAdapter(List<StarsListRow> starsList) {
        this.starsList = starsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stars_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The empty intent stored here is overwritten by the click handler before anything is
        // started.
        i = new Intent();
        // Captured as final so the tap sends the id of the star bound to this row.
        final StarsListRow star = starsList.get(position);
        holder.title.setText(star.title);
        holder.image.setImageURI(Uri.parse(star.image));

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the clicked view's context, so the activity starts from whichever
                // screen hosts the list.
                i = new Intent(v.getContext(), StarInfoPage.class);
                i.putExtra("star_id",star.id);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return starsList.size();
    }
}
