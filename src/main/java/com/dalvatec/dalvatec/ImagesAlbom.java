/*
 * Shows the images of the album named by the "albom_id" extra in a grid, one image for each JSON
 * object of the reply. ListPage calls these methods from its onCreate and its load. ClipImages
 * reuses all of it and changes only the title and the path.
 */
package com.dalvatec.dalvatec;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvatec.dalvatec.data_classes.ImagesListRow;
import com.dalvatec.dalvatec.lists_adapters.ImagesListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * The images of one album (extra "albom_id") in a three-column grid; ClipImages shows a clip's
 * images the same way.
 */
public class ImagesAlbom extends ListPage<ImagesListRow> {

    @Override
    int layout() {
        return R.layout.activity_images_albom;
    }

    @Override
    String pageTitle() {
        return "صور الألبوم";
    }

    @Override
    RecyclerView.Adapter adapter(List<ImagesListRow> rows) {
        return new ImagesListAdapter(rows);
    }

    @Override
    RecyclerView.LayoutManager layoutManager() {
        // Three images side by side in each grid row.
        return new GridLayoutManager(getApplicationContext(), 3);
    }

    @Override
    String uri() {
        // With no extra the id defaults to 0.
        String albomIdEnc = Security.encrypt("" + getIntent().getIntExtra("albom_id", 0), "<ENCRYPTION_KEY>");
        return "alboms/images/albom_id/" + albomIdEnc;
    }

    @Override
    ImagesListRow row(JSONObject obj) {
        // Only the image field is read; a missing one becomes "".
        return new ImagesListRow(obj.optString("image"));
    }
}
