/*
 * Shows a list of VideosListRow items, each with a title, a Fresco thumbnail and a favourite star.
 * On every bind, myOnclick attaches the click handlers: the thumbnail opens VideoPage with a video
 * id parsed from the row's effects url, and the star toggles the favourite. Favourites live in
 * MyPreferences in two places, the id stored under "video" and the row stored in a saved video
 * list, and both are changed together. selectFavImage reads the stored id on each bind, so a
 * recycled row shows the star state of the item now bound to it.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavorateListAdapter extends RecyclerView.Adapter<FavorateListAdapter.MyViewHolder> implements View.OnClickListener , Constants{

    private List<VideosListRow> videosList;
    VolleySingleton volleySingleton = VolleySingleton.getsInstance();
    private ImageLoader imageLoader = volleySingleton.getImageLoader();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView itemTitle;
        public ImageView itemEfficts;
        public ImageView itemNoEfficts;
        public ImageView itemFavorate;
        public SimpleDraweeView itemVideoImage;

        /**
         * The view type from getItemViewType is only logged; both types look up the same views.
         */
        public MyViewHolder(View view, int type) {
            super(view);
            Log.i("MyViewHolder type", "" + type);
            itemTitle = (MyTextView) view.findViewById(R.id.tv_video_list_row_text);
            itemFavorate = (ImageView) view.findViewById(R.id.iv_video_list_row_fave_icon);
            itemVideoImage = (SimpleDraweeView) view.findViewById(R.id.iv_video_image_list_row);
        }
    }

    public FavorateListAdapter(List<VideosListRow> videosList) {
        this.videosList = videosList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder vt", "" + viewType);
        View itemView;
            // Every view type inflates the same row layout.
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.videos_list_row, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.i("position", "" + position);
        final VideosListRow videosListRow = videosList.get(position);
        holder.itemTitle.setText(videosListRow.title);
        Log.i("image", videosListRow.imageUrl);
        Uri imageUri = Uri.parse(videosListRow.imageUrl);
        ImageRequest request = ImageRequest.fromUri(imageUri);
        // Passing the holder's old controller lets Fresco reuse it when a recycled row gets a new
        // image.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(holder.itemVideoImage.getController()).build();
        Log.e("ImagePath", "ImagePath uri " + imageUri);
        holder.itemVideoImage.setController(controller);
        holder.itemVideoImage.setImageURI(Uri.parse(videosListRow.imageUrl));
        // Listeners are reattached on every bind, replacing those of the recycled row and
        // capturing this position; code 2 is the star, code 0 the thumbnail.
        myOnclick(holder.itemFavorate , position, 2, videosList);
        myOnclick(holder.itemVideoImage , position, 0, videosList);
        // Called on every bind because a recycled star still shows the icon of the row it last
        // held.
        selectFavImage(holder.itemFavorate, videosList.get(position).videoId);

    }

    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType type", "" + videosList.get(position).type);
        // Any type other than 0 becomes 1, so 2 or -1 both map to view type 1.
        return videosList.get(position).type == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    @Override
    public void onClick(View v) {

    }

    // viewGroup: 0 = play the effects video, 1 = play the no-effects video, 2 = toggle favourite
    public void myOnclick(final View v , final int position, final int viewGroup, final List<VideosListRow> row){
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("clickPosition", "" + position);
                // Reset to "" on each click; the split fallback below runs only if the regex loop
                // assigned nothing.
                String videoId = "" ;
                switch(viewGroup){
                    case 0:
                        Intent i = new Intent(v.getContext(), VideoPage.class);
                        String vURL= row.get(position).videoEffictsUrl;
                        Log.i("vURL", vURL) ;
                        // The last "v=...&" match wins, e.g. "watch?v=abc123&t=5" gives "abc123".
                        Pattern p = Pattern.compile("v=(.*?)&");
                        Matcher m = p.matcher(row.get(position).videoEffictsUrl);
                        while(m.find()) {
                            Log.i("matched",m.group(1));
                            videoId = m.group(1);
                        }
                        // With no "&" after the id, everything after the last "v=" is used, e.g.
                        // "watch?v=abc123" gives "abc123".
                        if(videoId == "")
                            videoId = row.get(position).videoEffictsUrl.split("v=")[row.get(position).videoEffictsUrl.split("v=").length-1];
                        Log.i("videoId1", videoId);
                        i.putExtra("video_id" , videoId);
                        v.getContext().startActivity(i);
                        break;

                    case 1:

                        Intent i1 = new Intent(v.getContext(), VideoPage.class);
                        Pattern p1 = Pattern.compile("v=(.*?)&");
                        Matcher m1 = p1.matcher(row.get(position).videoNoEffictsUrl);
                        while(m1.find()) {
                            Log.i("matched",m1.group(1));
                            videoId = m1.group(1);
                        }
                        if(videoId == "")
                            videoId = row.get(position).videoNoEffictsUrl.split("v=")[row.get(position).videoNoEffictsUrl.split("v=").length-1];
                        i1.putExtra("video_id" , videoId);
                        v.getContext().startActivity(i1);
                        break;

                    case 2:
                        // If the id is already stored, the id is deleted, the star turns off and
                        // the row is removed from the saved list. Otherwise the row is saved, then
                        // its id, and the star turns on.
                        if(MyPreferences.checkId(v.getContext(), "video", row.get(position).videoId)){
                            MyPreferences.deleteId(v.getContext(), "video", row.get(position).videoId );
                            ((ImageView)v).setImageResource(R.drawable.fav_off_icon);
                            MyPreferences.removeVideoElement(v.getContext(), row.get(position));
                        }else{
                            MyPreferences.saveSharedPreferencesLogVideosList(v.getContext(), row.get(position));
                            MyPreferences.saveId(v.getContext(), "video", row.get(position).videoId );
                            ((ImageView)v).setImageResource(R.drawable.fav_on_icon);
                        }
                        break;
                }

            }
        });
    }
    /**
     * v must be an ImageView because of the casts below; id is the row's videoId, checked against
     * the ids stored under "video".
     */
    public void selectFavImage(View v , int id){
        Boolean faved = MyPreferences.checkId(v.getContext(), "video", id);
        Log.i("selectFavImage_id", "" + id );
        Log.i("selectFavImage_val", "" + faved);
        if (faved){
            ((ImageView)v).setImageResource(R.drawable.fav_on_icon);
        }else{
            ((ImageView)v).setImageResource(R.drawable.fav_off_icon);
        }
    }

}
