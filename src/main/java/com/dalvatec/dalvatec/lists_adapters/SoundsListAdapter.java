/*
 * Binds sounds to rows and passes playback to the ActionCallback, which receives the whole list
 * plus an action word and a position. When no MusicService instance exists, the list is pushed
 * with "load" and position 0, both at construction and whenever position 0 is bound, so a player
 * can be prepared before any tap. A tap on the image or the row container records the sound in
 * history once, then sends "click" with its position. A tap on the heart toggles the sound's
 * favourite state. Favourite and history state live in MyPreferences under "sound" and the
 * soundId.
 */
package com.dalvatec.dalvatec.lists_adapters;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dalvatec.dalvatec.ActionCallback;
import com.dalvatec.dalvatec.Constants;
import com.dalvatec.dalvatec.MusicService;
import com.dalvatec.dalvatec.MyPreferences;
import com.dalvatec.dalvatec.MyTextView;
import com.dalvatec.dalvatec.R;
import com.dalvatec.dalvatec.data_classes.SoundsListRow;
import com.dalvatec.dalvatec.network.VolleySingleton;

import java.util.List;

public class SoundsListAdapter extends RecyclerView.Adapter<SoundsListAdapter.MyViewHolder> implements View.OnClickListener, Constants {
    VolleySingleton volleySingleton = VolleySingleton.getsInstance();
    private ImageLoader imageLoader = volleySingleton.getImageLoader();
    private List<SoundsListRow> soundsList;
    ActionCallback actionCallback;

    /**
     * Exceptions from the MusicService check or from the callback are swallowed, so construction
     * does not fail because of them.
     */
    public SoundsListAdapter(List<SoundsListRow> soundsList, ActionCallback actionCallback) {
        this.soundsList = soundsList;
        this.actionCallback = actionCallback;
        try{
            if(MusicService.getInstance() == null){
                actionCallback.setListPart(soundsList,"load",0);
                actionCallback.performedActionCallback();
            }
        }catch (Exception e){}

    }

    /**
     * Every view type inflates the same sounds_list_row layout; the type is only stored on the
     * holder.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("onCreateViewHolder vt", "" + viewType);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sounds_list_row, parent, false);

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.i("position", "" + position);
        // Captured as final for use in this bind; the listeners themselves read from the list by
        // position.
        final SoundsListRow soundsListRow = soundsList.get(position);
        holder.itemTitle.setText(soundsListRow.title);
        holder.star.setText(soundsListRow.starName);
        myOnclick(holder.itemFavorate, position, 2, soundsList);
        myOnclick(holder.itemSoundImage, position, 3, soundsList);
        Uri imageUri = Uri.parse(soundsListRow.imageUrl);

        // Passing the holder's old controller lets Fresco reuse it when a recycled row receives a
        // new URI.
        ImageRequest request = ImageRequest.fromUri(imageUri);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.itemSoundImage.getController())
                .build();
        Log.e("ImagePath", "ImagePath uri " + imageUri);
        holder.itemSoundImage.setController(controller);

        holder.itemSoundImage.setImageURI(Uri.parse(soundsListRow.imageUrl));
        // A view keeps a single OnClickListener, so each of these calls replaces whatever listener
        // the view had before.
        myOnclick(holder.itemFavorate, position, 2, soundsList);
        Log.i("adapter withMusic", "11111111");
        myOnclick(holder.itemSoundImage, position, 3, soundsList);
        myOnclick(holder.container, position, 3, soundsList);

        // The heart is reset to off first because rows are recycled and selectFavImage only ever
        // switches it on. Without this reset, a recycled row could keep the previous sound's on
        // icon.
        holder.itemFavorate.setImageDrawable(ContextCompat.getDrawable(holder.itemFavorate.getContext(),R.drawable.fav_off_icon));
        selectFavImage(holder.itemFavorate, soundsList.get(position).soundId);
    }

    /**
     * Maps the row type to 0 or 1: a type of 0 stays 0, and any other value, such as 2 or -1,
     * becomes 1.
     */
    @Override
    public int getItemViewType(int position) {
        Log.i("getItemViewType type", "" + soundsList.get(position).type);
        return (soundsList.get(position).type == 0) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return soundsList.size();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets a click listener on v whose action depends on viewGroup: 2 toggles the favourite, 3
     * plays the sound, and any other value leaves the listener doing nothing. Because position and
     * row are captured, every rebind must call this again to point the view at its new item.
     */
    public void myOnclick(final View v, final int position, final int viewGroup, final List<SoundsListRow> row) {
        try {
            // Binding position 0 also serves as the trigger to load the list into the callback
            // when no MusicService exists; failures here are ignored.
            if (position == 0) {
                if (MusicService.getInstance() == null) {
                    actionCallback.setListPart(row, "load", 0);
                    actionCallback.performedActionCallback();
                }
            }
        } catch (Exception e) {
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clickPosition", "" + position);
                switch (viewGroup) {
                    case 2:
                        // checkId decides the direction. A saved id is deleted together with its
                        // stored row, an unsaved one has its row and id stored, and the icon
                        // follows in each branch.
                        if (MyPreferences.checkId(v.getContext(), "sound", row.get(position).soundId)) {
                            MyPreferences.deleteId(v.getContext(), "sound", row.get(position).soundId);
                            ((ImageView) v).setImageResource(R.drawable.fav_off_icon);
                            MyPreferences.removeSoundElement(v.getContext(), row.get(position));
                        } else {
                            Log.i("SLA favored", "" + row.get(position).soundId);

                            MyPreferences.saveSharedPreferencesLogSoundsList(v.getContext(), row.get(position));

                            MyPreferences.saveId(v.getContext(), "sound", row.get(position).soundId);
                            ((ImageView) v).setImageResource(R.drawable.fav_on_icon);
                        }
                        break;
                    case 3:
                        // History is written only on the first play of a sound id, so replays add
                        // no duplicates, but the callback fires on every tap.
                        Boolean exists = MyPreferences.checkHistoryId(v.getContext(), "sound", row.get(position).soundId);
                        if (!exists) {
                            MyPreferences.saveHistoryLogSoundsList(v.getContext(), row.get(position));
                            MyPreferences.saveHistoryId(v.getContext(), "sound", row.get(position).soundId);
                        }
                        actionCallback.setListPart(row, "click", position);
                        actionCallback.performedActionCallback();
                        break;
                }
            }
        });
    }

    /**
     * Only ever sets the on icon; the off state depends on the reset done in onBindViewHolder.
     */
    public void selectFavImage(View v, int id) {
        Boolean faved = MyPreferences.checkId(v.getContext(), "sound", id);
        Log.i("selectFavImage_id", "" + id);
        Log.i("selectFavImage_val", "" + faved);
        if (faved) {
            Log.i("setFavored", "" + id);
            ImageView imageView = (ImageView) v;
            imageView.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.fav_on_icon));
        }
    }

    /**
     * Holds one sound row's views; type records the view type, although every type uses the same
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public int type;
        public MyTextView itemTitle;
        public ImageView itemFavorate;
        public SimpleDraweeView itemSoundImage;
        public LinearLayout container;
        public MyTextView star;

        public MyViewHolder(View view, int type) {
            super(view);
            Log.i("MyViewHolder type", "" + type);
            this.type = type;
            itemTitle = (MyTextView) view.findViewById(R.id.tv_sound_list_row_text);
            itemFavorate = (ImageView) view.findViewById(R.id.iv_sound_list_row_fave_icon);
            itemSoundImage = (SimpleDraweeView) view.findViewById(R.id.iv_sound_image_list_row);
            container = (LinearLayout) view.findViewById(R.id.lo_row_container);
            star = (MyTextView) view.findViewById(R.id.tv_sound_list_row_star);
        }
    }
}
