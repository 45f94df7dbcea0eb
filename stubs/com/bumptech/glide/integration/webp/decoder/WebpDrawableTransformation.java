// Stand-in for Glide WebP integration (com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation): applies a bitmap transformation to every frame.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.security.MessageDigest;

/**
 * Transforms every frame at once and returns the input resource unless some bitmap changed. Glide
 * instead transforms only the first frame and hands the transformation to the drawable for later
 * frames.
 */
public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        if (wrapped == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        WebpDrawable drawable = resource.get();
        WebpDecoder decoder = drawable.getDecoder();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        int count = decoder.getFrameCount();
        Bitmap[] frames = new Bitmap[count];
        int[] delays = new int[count];
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            Bitmap frame = decoder.getFrame(i);
            Resource<Bitmap> transformed = wrapped.transform(context, BitmapResource.obtain(frame, pool), outWidth, outHeight);
            frames[i] = transformed.get();
            delays[i] = decoder.getDelay(i);
            changed |= frames[i] != frame;
        }
        if (!changed) {
            return resource;
        }
        final WebpDrawable result = new WebpDrawable(new WebpDecoder(frames, delays, decoder.getNetscapeLoopCount()));
        return new DrawableResource<WebpDrawable>(result) {
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public int getSize() {
                return result.getSize();
            }

            @Override
            public void recycle() {
                // Only stops the animation, whereas Glide's resource also recycles the drawable.
                result.stop();
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }
}
