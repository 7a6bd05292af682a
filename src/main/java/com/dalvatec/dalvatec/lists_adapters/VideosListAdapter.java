/*
 * Binds a list of video rows to RecyclerView items, each showing a title, a thumbnail loaded
 * through Fresco and a favorite icon. On each bind the adapter first resets the favorite icon,
 * then sets it from the ids stored by MyPreferences, and attaches click listeners through
 * myOnclick. A tap on the thumbnail uses the stored music setting to pick the effects or
 * no-effects url, pulls a video id out of that url and starts VideoPage with the row's details as
 * extras. A tap on the favorite icon toggles the row in the stored favorites and swaps the icon to
 * match.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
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

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.MyViewHolder> implements View.OnClickListener,Constants {

    /**
     * Held by reference, not copied; every position RecyclerView hands the adapter indexes into
     * this list, so any change to it must be followed by the matching notify call on the adapter.
     */
    private List<VideosListRow> videosList;
    VolleySingleton volleySingleton = VolleySingleton.getsInstance();
    private  ImageLoader imageLoader = volleySingleton.getImageLoader();


    public VideosListAdapter(List<VideosListRow> videosList) {
        this.videosList = videosList;

    }

    /**
     * The same row layout is inflated for every viewType; the type from getItemViewType only
     * reaches the holder's type field.
     */
    @Override
    public VideosListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder vt", ""+viewType);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videos_list_row, parent, false);
        return new VideosListAdapter.MyViewHolder(itemView,viewType);
    }


    /**
     * Holders are recycled, so every piece of view state must be set again for each row; otherwise
     * a holder that last showed a favored row would keep its icon.
     */
    @Override
    public void onBindViewHolder(final VideosListAdapter.MyViewHolder holder, final int position) {
        Log.i("position", ""+position);
        final VideosListRow videosListRow = videosList.get(position);
        holder.itemTitle.setText(videosListRow.title);
        Log.i("image",videosListRow.imageUrl);

        Uri imageUri = Uri.parse(videosListRow.imageUrl);
        ImageRequest request = ImageRequest.fromUri(imageUri);
        // setOldController gives Fresco the controller the recycled view already holds, so Fresco
        // can reuse it for the new request.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(holder.itemVideoImage.getController()).build();
        Log.e("ImagePath", "ImagePath uri " + imageUri);
        holder.itemVideoImage.setController(controller);
        holder.itemVideoImage.setImageURI(Uri.parse(videosListRow.imageUrl));
        // Listeners are replaced on each bind, so each one captures the position and list of the
        // row now shown; the favorite icon gets action 2 and the thumbnail gets action 3.
        myOnclick(holder.itemFavorate,position,2,videosList);
        Log.i("adapter withMusic", "11111111");
        myOnclick(holder.itemVideoImage,position,3,videosList);
        Log.i("setFavored_pos", ""+position);
        // Reset to the off icon first, because selectFavImage only ever switches the icon on.
        holder.itemFavorate.setImageDrawable(ContextCompat.getDrawable(holder.itemFavorate.getContext(), R.drawable.fav_off_icon));
        selectFavImage(holder.itemFavorate,videosList.get(position).videoId);



    }


    /**
     * Any type other than 0 maps to 1, so only two view types reach onCreateViewHolder; for
     * example, a row with type 5 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType type",""+videosList.get(position).type);
        int type = 0 ;
        if(videosList.get(position).type == 0)
            type = 0 ;
        else type = 1;
        return type;

    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    @Override
    public void onClick(View v) {

    }

    // viewGroup: 0/1 open the video with/without effects, 2 toggles favorite, 3 opens the video per the music setting
    public void myOnclick(final View v, final int position, final int viewGroup, final List<VideosListRow> row) {
        // The intent is built only when the view is tapped, using the position and list fixed by
        // the bind that set this listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clickPosition",""+position);
                Intent intent;
                Boolean myResult;
                String videoId = "";
                switch (viewGroup) {
                    case 0:
                        intent = new Intent(v.getContext(), VideoPage.class);
                        Log.i("vURL",row.get(position).videoEffictsUrl);
                        // take the id from the "v=" query parameter, or from the end of the url
                        Pattern p = Pattern.compile("v=(.*?)&");
                        Matcher m = p.matcher(row.get(position).videoEffictsUrl);
                        // The lazy group stops at the first & after each v=, so watch?v=abc&t=5
                        // gives abc, and the loop keeps the last match, so v=a&v=b& gives b.
                        while (m.find()) {
                            Log.i("matched",m.group(1));
                            videoId = m.group(1);
                        }
                        // Taken only when no match has replaced the initial empty string, which
                        // happens when no v= is followed by an &; the text after the last v=
                        // becomes the id, so watch?v=abc gives abc, and a url with no v= is used
                        // whole.
                        if(videoId == "") {

                            videoId = row.get(position).videoEffictsUrl.split("v=")[row.get(position).videoEffictsUrl.split("v=").length - 1];
                        }
                        // Writes the row to the history log on every tap; case 3 checks the
                        // history ids before writing.
                        MyPreferences.saveHistoryLogVideosList(v.getContext(),row.get(position));
                        Log.i("videoId1", videoId);
                        Log.i("videoTitle1", row.get(position).title);
                        // video_id carries the id parsed from the url, while clip_id carries the
                        // row's own numeric videoId.
                        intent.putExtra("video_id", videoId);
                        intent.putExtra("show_sidelines", true);
                        intent.putExtra("clip_id",row.get(position).videoId);
                        intent.putExtra("title", row.get(position).title);
                        intent.putExtra("lyrics", row.get(position).lyrics);
                        intent.putExtra("director", row.get(position).director);
                        intent.putExtra("destributer", row.get(position).destributer);
                        intent.putExtra("star_name", row.get(position).starName);
                        intent.putExtra("writer", row.get(position).writer);
                        Log.i("adapter_video_id",""+row.get(position).videoId);
                        v.getContext().startActivity(intent);
                        break;
                    // Same parsing as case 0, but applied to the no-effects url, and this path
                    // writes nothing to history.
                    case 1:
                        intent = new Intent(v.getContext(), VideoPage.class);

                        final Pattern p1 = Pattern.compile("v=(.*?)&");
                        final Matcher m1 = p1.matcher(row.get(position).videoNoEffictsUrl);
                        while (m1.find()) {
                            Log.i("matched",m1.group(1));
                            videoId = m1.group(1);
                        }
                        if(videoId == "") {

                                videoId = row.get(position).videoNoEffictsUrl.split("v=")[row.get(position).videoNoEffictsUrl.split("v=").length - 1];
                            }
                            intent.putExtra("video_id", videoId);
                            intent.putExtra("show_sidelines", true);
                            intent.putExtra("clip_id",row.get(position).videoId);
                        intent.putExtra("title", row.get(position).title);
                        intent.putExtra("lyrics", row.get(position).lyrics);
                        intent.putExtra("director", row.get(position).director);
                        intent.putExtra("destributer", row.get(position).destributer);
                        intent.putExtra("star_name", row.get(position).starName);
                        intent.putExtra("writer", row.get(position).writer);
                            v.getContext().startActivity(intent);
                        break;
                    case 2:
                        // The stored id decides the toggle direction: a stored id means the video
                        // is a favorite, so the id, the off icon and the list entry are all
                        // updated to remove it; otherwise the row and its id are both added. The
                        // ImageView cast holds because only the favorite icon is bound with action
                        // 2.
                        myResult = MyPreferences.checkId(v.getContext(),"video",row.get(position).videoId);
                        if(myResult)
                        {
                            MyPreferences.deleteId(v.getContext(),"video",row.get(position).videoId);
                            ((ImageView) v).setImageResource(R.drawable.fav_off_icon);
                            MyPreferences.removeVideoElement(v.getContext(),row.get(position));
                        }
                        else {
                            MyPreferences.saveSharedPreferencesLogVideosList(v.getContext(), row.get(position));
                            MyPreferences.saveId(v.getContext(), "video", row.get(position).videoId);
                            ((ImageView) v).setImageResource(R.drawable.fav_on_icon);
                        }
                        break;
                    case 3:
                        // With music, the effects url is used; without music, the no-effects url
                        // is used.
                        Boolean withMusic = MyPreferences.getWithMusicStatus(v.getContext());
                        Log.i("adapter isWithMusic", ""+ withMusic);
                        String url;
                        if(withMusic) {
                             url = row.get(position).videoEffictsUrl;

                        }
                        else {
                             url = row.get(position).videoNoEffictsUrl;
                        }

                            intent = new Intent(v.getContext(), VideoPage.class);
                            Log.i("vURL", url);
                            // p and m are the variables declared in case 0, which share the switch
                            // block's scope; they are assigned fresh here before use.
                            p = Pattern.compile("v=(.*?)&");
                            m = p.matcher(url);
                            while (m.find()) {
                                Log.i("matched", m.group(1));
                                videoId = m.group(1);
                            }
                            if (videoId == "") {

                                videoId = url.split("v=")[url.split("v=").length - 1];
                            }
                        // History is keyed by the row's videoId: the row and its id are stored
                        // only on the first tap, so repeat taps do not add the row again.
                        Boolean exists = MyPreferences.checkHistoryId(v.getContext(), "video", row.get(position).videoId);
                        if(!exists) {
                            MyPreferences.saveHistoryLogVideosList(v.getContext(), row.get(position));
                            MyPreferences.saveHistoryId(v.getContext(), "video", row.get(position).videoId);
                        }
                            Log.i("videoId1", videoId);
                        intent.putExtra("video_id", videoId);
                            intent.putExtra("show_sidelines", true);
                            intent.putExtra("clip_id",row.get(position).videoId);
                            intent.putExtra("title", row.get(position).title);
                        intent.putExtra("lyrics", row.get(position).lyrics);
                        intent.putExtra("director", row.get(position).director);
                        intent.putExtra("destributer", row.get(position).destributer);
                        intent.putExtra("star_name", row.get(position).starName);
                        intent.putExtra("writer", row.get(position).writer);
                        Log.i("adapter_video_id",""+row.get(position).videoId);
                            v.getContext().startActivity(intent);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Holds the row's three views, looked up once when the holder is created, plus the view type
     * it was created for.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView itemTitle;
        public ImageView itemFavorate;
        public SimpleDraweeView itemVideoImage;
        public int type;
        public MyViewHolder(View view, int type) {
            super(view);
            Log.i("MyViewHolder type",""+type);
            this.type = type ;
            itemTitle = (MyTextView) view.findViewById(R.id.tv_video_list_row_text);
            itemFavorate = (ImageView) view.findViewById(R.id.iv_video_list_row_fave_icon);
            itemVideoImage = (SimpleDraweeView) view.findViewById(R.id.iv_video_image_list_row);
        }
    }

    /**
     * Only switches the icon on for a stored id and never off, so the caller must reset the icon
     * first; v must be an ImageView.
     */
    public void selectFavImage(View v, int id) {
        Boolean faved = MyPreferences.checkId(v.getContext(),"video",id);
        Log.i("selectFavImage_id", ""+id);
        Log.i("selectFavImage_val", ""+faved);
        if(faved) {
            Log.i("setFavored", ""+id);

            ImageView imageView = (ImageView) v;
            imageView.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.fav_on_icon));

        }
    }

}
