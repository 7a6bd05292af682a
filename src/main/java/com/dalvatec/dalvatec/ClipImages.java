package com.dalvatec.dalvatec;

/**
 * The images of one clip (extra "clip_id"), shown like an album's.
 */
public class ClipImages extends ImagesAlbom {

    @Override
    String pageTitle() {
        return "صور الكليب";
    }

    @Override
    String uri() {
        // A missing extra sends 0, which is encrypted like any other id and becomes the last part
        // of the path.
        String clipIdEnc = Security.encrypt("" + getIntent().getIntExtra("clip_id", 0), "<ENCRYPTION_KEY>");
        return "clips/images/clip_id/" + clipIdEnc;
    }
}
