package com.dalvatec.dalvatec;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee that takes the aspect ratio of the image it has loaded, so with one fixed side the
 * other follows the picture.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is made here rather than in a field, because the super constructor may call
     * this method before the fields of this class are set.
     */
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The controller is built on each call and takes the old controller, so Fresco can reuse
        // it rather than start over.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // Intermediate images, such as progressive JPEG scans, resize the view
                        // too, so its shape is right before the final image arrives.
                        updateViewSize(imageInfo);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        updateViewSize(imageInfo);
                    }
                })
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    void updateViewSize(ImageInfo imageInfo) {
        // A zero height would divide by zero, so the old ratio is kept then. Example: an 800 by
        // 600 image gives a ratio of 1.33.
        if (imageInfo != null && imageInfo.getHeight() > 0) {
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}
