/*
 * Guards late decode results against views that have been reused for another photo.
 */
package com.mivorio.dev337735.app648848;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Hands a decoded photo to its view, unless the view has been bound to another photo since. */
public class ThumbnailCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onPhotoLoaded(BitmapDrawable drawable) {
        // Example: a view tagged with photo_red.jpg ignores a late photo_blue.jpg result. An
        // untagged view never takes a result, and a null result leaves any earlier image in place.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
