/*
 * Implements ImageCache by forwarding each call, with the same url and arguments, to the
 * DynamicResLoader instance obtained for the stored context; no caching or decoding happens in
 * this class.
 */
package com.zaltatro.dorvatia.allinone.provider.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.adapter.image2.ImageCache;
import com.zaltatro.dorvatia.dynamicres.DynamicResLoader;

public class ImageProvider implements ImageCache {
    /**
     * Held for the provider's lifetime and passed to getInstance on every call, instead of the
     * loader being resolved once and kept.
     */
    private Context context;

    public ImageProvider(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return DynamicResLoader.getInstance(context).getBitmap(url);
    }

    @Override
    public Bitmap getCachedBitmap(String url) {
        return DynamicResLoader.getInstance(context).getCachedBitmap(url);
    }

    @Override
    public Drawable getDrawable(String url) {
        return DynamicResLoader.getInstance(context).getDrawable(url);
    }

    @Override
    public void loadInto(ImageView imageView, String url) {
        DynamicResLoader.getInstance(context).loadInto(imageView, url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        DynamicResLoader.getInstance(context).putBitmap(url, bitmap);
    }

    @Override
    public Bitmap getThumbnail(String url) {
        return DynamicResLoader.getInstance(context).getThumbnail(url);
    }

    @Override
    public boolean contains(String url) {
        return DynamicResLoader.getInstance(context).contains(url);
    }
}
