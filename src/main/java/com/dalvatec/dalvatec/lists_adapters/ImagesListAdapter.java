/*
 * Shows a list of images, one row per ImagesListRow, each row only a Fresco image loaded from the
 * row's url. Tapping an image opens an AlertDialog built by loadPhoto that shows the same url in a
 * WrapContentDraweeView. The dialog's only button dismisses it. No text is bound to the rows.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.WrapContentDraweeView;
import com.dalvatec.dalvatec.data_classes.ImagesListRow;

import java.util.List;

public class ImagesListAdapter extends RecyclerView.Adapter<ImagesListAdapter.MyViewHolder> {

    private List<ImagesListRow> imagesList;

    public ImagesListAdapter(List<ImagesListRow> imagesList) {
        this.imagesList = imagesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ImagesListRow row = imagesList.get(position);
        // Rows show only the image; the holder's title is never looked up.
        holder.image.setImageURI(Uri.parse(row.image));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's image serves only for its Context; the picture shown comes from
                // row.image, and the 100 sizes are passed but not read.
                loadPhoto(holder.image , 100 , 100 ,row.image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView title;
        public SimpleDraweeView image;

        public MyViewHolder(View view) {
            super(view);

            image = (SimpleDraweeView) view.findViewById(R.id.iv_image_item);
        }
    }

    // shows the image full size in a dialog; width and height are not used
    private void loadPhoto(final SimpleDraweeView imageView, int width, int height, final String url) {
        // The dialog uses the tapped view's context, that of the activity showing the list.
        final AlertDialog.Builder imageDialog = new AlertDialog.Builder(imageView.getContext());
        LayoutInflater inflater = (LayoutInflater) imageView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog supplies the container when setView adds
        // it.
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        WrapContentDraweeView image = (WrapContentDraweeView)layout.findViewById(R.id.fullimage);
        // CENTER_CROP fills the view's bounds and crops whatever overflows, keeping the aspect
        // ratio.
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.setImageURI(Uri.parse(url));
        imageDialog.setView(layout);
        // The only button; it just dismisses the dialog.
        imageDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        imageDialog.create();
        // show() builds and displays the dialog in a single call.
        imageDialog.show();
    }
}
