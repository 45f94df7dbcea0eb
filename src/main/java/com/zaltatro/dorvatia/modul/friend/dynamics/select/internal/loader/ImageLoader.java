package com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads the thumbnails of the album grid: a local picture or video file, cropped square to the
 * cell's size, through the app's image loader.
 */
public class ImageLoader {

    /**
     * Loads the file at path into imageView as a square thumbnail of resize pixels, showing
     * placeholder until it is ready; radius rounds its corners (0: none).
     */
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, String path, int radius) {
        com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder request =
                com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.withContext(context)
                        .load(new File(path))
                        .placeholder(placeholder)
                        .resize(resize, resize)
                        .centerCrop();
        if (radius > 0) {
            request.setRadius(radius);
        }
        request.into(imageView);
    }
}
