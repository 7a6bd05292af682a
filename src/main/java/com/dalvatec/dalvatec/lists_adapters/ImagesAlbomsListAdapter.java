/*
 * Lists image albums, one row per AlbomsListRow, showing its title and a Fresco cover image.
 * Tapping the cover opens ImagesAlbom with the album's id under "albom_id".
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.ImagesAlbom;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.AlbomsListRow;

import java.util.List;

public class ImagesAlbomsListAdapter extends RecyclerView.Adapter<ImagesAlbomsListAdapter.MyViewHolder> {

    private List<AlbomsListRow> albomsList;

    public ImagesAlbomsListAdapter(List<AlbomsListRow> albomsList) {
        this.albomsList = albomsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_alboms_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Final so the click listener sends this row's id rather than whichever row the view holds
        // later.
        final AlbomsListRow albom = albomsList.get(position);
        holder.title.setText(albom.title);
        holder.image.setImageURI(Uri.parse(albom.image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ImagesAlbom.class);
                // The id is read when the tap happens, from the row captured at bind time.
                i.putExtra("albom_id", albom.id);
                v.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albomsList.size();
    }

    /**
     * Caches the title and cover views, which are looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView title;
        public SimpleDraweeView image;

        public MyViewHolder(View view) {
            super(view);

            title = (MyTextView) view.findViewById(R.id.tv_image_albom_title);
            image = (SimpleDraweeView) view.findViewById(R.id.iv_image_albom_item);
        }
    }
}
