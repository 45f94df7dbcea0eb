/*
 * Adapts a ByteBuffer source to Glide's ResourceDecoder by delegating to a StreamBitmapDecoder.
 * The check for whether a buffer is handled goes straight to that decoder. Decoding wraps the
 * buffer in an InputStream with ByteBufferUtil.toStream, then passes on the target size and
 * options unchanged.
 */
package com.zaltatro.dorvatia.core.common.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    private final StreamBitmapDecoder streamDecoder;

    public ByteBufferBitmapDecoder(StreamBitmapDecoder streamDecoder2) {
        this.streamDecoder = streamDecoder2;
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return this.streamDecoder.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
        return this.streamDecoder.decode(ByteBufferUtil.toStream(source), width, height, options);
    }
}
