/*
 * Adapts StreamBitmapDecoder to Glide's ResourceDecoder interface. handles only forwards the
 * stream check. decode first makes sure the stream is a RecyclableBufferedInputStream, wrapping
 * any other stream in one whose buffer comes from the pool. That buffer goes back to the pool
 * after the decode, whether the decode returns or throws.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes image streams with {@link StreamBitmapDecoder}, buffering unbuffered streams from the
 * array pool so the header can be read and the stream reset.
 */
public class ResourceBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final StreamBitmapDecoder streamDecoder;
    private final ArrayPool arrayPool;

    public ResourceBitmapDecoder(StreamBitmapDecoder streamDecoder, ArrayPool arrayPool) {
        this.streamDecoder = streamDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        return streamDecoder.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        final RecyclableBufferedInputStream bufferedStream;
        // True only for a wrapper made in this call. A stream that arrived already buffered is not
        // released here and is left to the caller.
        final boolean ownsBufferedStream;
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(source, arrayPool);
            ownsBufferedStream = true;
        }
        try {
            return streamDecoder.decode(bufferedStream, width, height, options);
        } finally {
            // The finally runs on an IOException too, so the pooled buffer of a failed decode is
            // still returned.
            if (ownsBufferedStream) {
                bufferedStream.release();
            }
        }
    }
}
