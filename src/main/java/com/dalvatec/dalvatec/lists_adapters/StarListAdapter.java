/*
 * Shows a star's videos under a header. Rows whose type is 0 inflate star_list_header with the
 * star's name and picture. Every other row inflates star_list_row with a title, a thumbnail, two
 * play icons and a favourite heart. The view type from getItemViewType picks both the layout and
 * which holder fields get looked up, and onBindViewHolder uses holder.type to touch only the
 * fields that exist. The play icons open VideoPage with an id cut from the effects url or the
 * no-effects url, and the heart toggles the video in MyPreferences under "video".
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.VideoPage;
import com.dalvatec.dalvatec.data_classes.VideosListRow;
import com.dalvatec.dalvatec.network.VolleySingleton;

import java.util.List;

public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.MyViewHolder> implements View.OnClickListener, Constants {
    VolleySingleton volleySingleton = VolleySingleton.getsInstance();
    private ImageLoader imageLoader = volleySingleton.getImageLoader();
    private List<VideosListRow> videosList;

    /**
     * Only the fields for its own type are looked up and the others stay null, so any code using
     * them must check type first.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public int type;
        //Star List Header Elements
        public SimpleDraweeView headerStarImage;
        public MyTextView headerStarName;


        //Video List Elements
        public MyTextView itemTitle;
        public ImageView itemEfficts;
        public ImageView itemNoEfficts;
        public ImageView itemFavorate;
        public SimpleDraweeView itemVideoImage;


        public MyViewHolder(View view, int type) {
            super(view);
            Log.i("MyViewHolder type", "" + type);
            this.type = type;
            if (type == 0) {
                headerStarImage = (SimpleDraweeView) view.findViewById(R.id.iv_star_image);
                headerStarName = (MyTextView) view.findViewById(R.id.tv_star_name);
            } else {
                itemTitle = (MyTextView) view.findViewById(R.id.tv_video_list_row_text);
                itemEfficts = (ImageView) view.findViewById(R.id.iv_with_music_video_list_row_icon);
                itemNoEfficts = (ImageView) view.findViewById(R.id.iv_without_music_video_list_row_icon);
                itemFavorate = (ImageView) view.findViewById(R.id.iv_video_list_row_fave_icon);
                itemVideoImage = (SimpleDraweeView) view.findViewById(R.id.iv_video_image_list_row);
            }

        }
    }

    public StarListAdapter(List<VideosListRow> videosList) {
        this.videosList = videosList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder vt", "" + viewType);
        View itemView;
        // viewType comes from getItemViewType, so 0 means a header and 1 means a video row.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.star_list_header, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.star_list_row, parent, false);
        }

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.i("position", "" + position);
        final VideosListRow videosListRow = videosList.get(position);
        // Branching on holder.type matches the row, because RecyclerView hands back a holder
        // created for the view type derived from this same position.
        if (holder.type == 0) {
            holder.headerStarName.setText(videosListRow.starName);
            holder.headerStarImage.setImageURI(Uri.parse(videosListRow.imageUrl));
        } else {
            holder.itemTitle.setText(videosListRow.title);
            Log.i("image", videosListRow.imageUrl);


            Uri imageUri = Uri.parse(videosListRow.imageUrl);

            // Passing the old controller lets Fresco reuse the holder's controller when a recycled
            // row shows a different thumbnail.
            ImageRequest request = ImageRequest.fromUri(imageUri);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.itemVideoImage.getController())
                    .build();
            Log.e("ImagePath", "ImagePath uri "+imageUri);
            holder.itemVideoImage.setController(controller);


            holder.itemVideoImage.setImageURI(Uri.parse(videosListRow.imageUrl));
            // Listeners are reattached on each bind because they capture the position. The codes
            // 0, 1 and 2 select the effects video, the no-effects video and the favourite toggle.
            myOnclick(holder.itemEfficts, position, 0, videosList);
            myOnclick(holder.itemNoEfficts, position, 1, videosList);
            myOnclick(holder.itemFavorate, position, 2, videosList);
            // selectFavImage sets the heart to either state, so a recycled row does not keep
            // another video's favourite icon.
            selectFavImage(holder.itemFavorate, videosList.get(position).videoId);

        }
    }

    /**
     * A type of 0 gives 0, and any other value gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType type", "" + videosList.get(position).type);
        return (videosList.get(position).type == 0) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Attaches a listener chosen by viewGroup: 0 and 1 differ only in which url supplies the id, 2
     * toggles the favourite, and other values do nothing.
     */
    public void myOnclick(View v, final int position, final int viewGroup, final List<VideosListRow> row) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (viewGroup) {
                    case 0:
                        Intent i = new Intent(v.getContext(), VideoPage.class);

                        // Takes the text between the first and second "=", so "watch?v=abc" gives
                        // "abc"; a url with no "=" has no element 1, and indexing it throws.
                        i.putExtra("video_id", row.get(position).videoEffictsUrl.split("=")[1]);
                        v.getContext().startActivity(i);
                        break;
                    case 1:
                        Intent j = new Intent(v.getContext(), VideoPage.class);

                        j.putExtra("video_id", row.get(position).videoNoEffictsUrl.split("=")[1]);
                        v.getContext().startActivity(j);
                        break;
                    case 2:
                        // A video id that is already saved is removed along with its stored row.
                        // Otherwise the row and the id are stored, and the icon is switched to
                        // match.
                        if (MyPreferences.checkId(v.getContext(), "video", row.get(position).videoId)) {
                            MyPreferences.deleteId(v.getContext(), "video", row.get(position).videoId);
                            ((ImageView) v).setImageResource(R.drawable.fav_off_icon);
                            MyPreferences.removeVideoElement(v.getContext(), row.get(position));
                        } else {
                            MyPreferences.saveSharedPreferencesLogVideosList(v.getContext(), row.get(position));

                            MyPreferences.saveId(v.getContext(), "video", row.get(position).videoId);
                            ((ImageView) v).setImageResource(R.drawable.fav_on_icon);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Unlike the sounds adapter's version, this sets both states, so callers do not need to reset
     * the icon first.
     */
    public void selectFavImage(View v, int id) {
        Boolean faved = MyPreferences.checkId(v.getContext(), "video", id);
        Log.i("selectFavImage_id", "" + id);
        Log.i("selectFavImage_val", "" + faved);
        if (faved) {
            ((ImageView) v).setImageResource(R.drawable.fav_on_icon);
        } else {
            ((ImageView) v).setImageResource(R.drawable.fav_off_icon);
        }
    }
}
