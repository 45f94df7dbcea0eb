/*
 * A thin wrapper over one Glide Downsampler built from the given header parsers, display metrics
 * and pools. Every method forwards to it unchanged, so streams and byte buffers are checked and
 * decoded just as Glide's own downsampler does.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes streams to bitmaps sampled down to the requested size, with the header parsers, pools
 * and display of the app's Glide.
 */
public class StreamBitmapDecoder {
    private final Downsampler downsampler;

    public StreamBitmapDecoder(java.util.List<ImageHeaderParser> parsers, DisplayMetrics displayMetrics,
                               BitmapPool bitmapPool, ArrayPool arrayPool) {
        // Built once per decoder and reused for every decode. The bitmap pool supplies bitmaps to
        // decode into, and the array pool supplies temporary buffers.
        this.downsampler = new Downsampler(parsers, displayMetrics, bitmapPool, arrayPool);
    }

    public boolean handles(InputStream source) {
        return downsampler.handles(source);
    }

    public boolean handles(ByteBuffer source) {
        return downsampler.handles(source);
    }

    /**
     * width and height are the target size the downsampler samples toward, not an exact output
     * size.
     */
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        return downsampler.decode(source, width, height, options);
    }
}
