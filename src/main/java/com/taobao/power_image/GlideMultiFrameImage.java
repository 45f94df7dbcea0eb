/*
 * Adapts a Glide GifDrawable to the multi-frame interface by pulling frames straight from the
 * GifDecoder that the drawable holds, which the constructor finds by reflection. getFrameBitmap
 * moves that decoder one frame per call and rewinds it only at index 0, so frames come out right
 * only when they are asked for in order from 0. When no decoder is found, or the decoder yields no
 * frame, one still frame stands in. That frame is the drawable's first frame or, failing that, the
 * drawable drawn onto a new bitmap.
 */
package com.taobao.power_image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.taobao.power_image.loader.FlutterMultiFrameImage;

import java.lang.reflect.Field;

/**
 * A GIF loaded by Glide, handed to Flutter frame by frame: the frames are drawn from the
 * drawable's own decoder. With asyncLoad the first frame is drawn when asked for, not up front.
 */
public class GlideMultiFrameImage extends FlutterMultiFrameImage {

    private final GifDrawable drawable;
    private final GifDecoder decoder;
    /**
     * Cached still frame. The constructor fills it unless asyncLoad is set; otherwise firstFrame()
     * fills it on first use.
     */
    private Bitmap firstFrame;

    public GlideMultiFrameImage(GifDrawable drawable, boolean asyncLoad) {
        this.drawable = drawable;
        this.decoder = findDecoder(drawable);
        if (!asyncLoad) {
            firstFrame = drawable.getFirstFrame();
        }
    }

    @Override
    public int getFrameCount() {
        // A drawable that reports 0 frames still counts as one frame, so the still fallback in
        // getFrameBitmap can be reached.
        return Math.max(1, drawable.getFrameCount());
    }

    @Override
    public int getFrameDuration(int index) {
        return decoder != null ? decoder.getDelay(index) : 0;
    }

    @Override
    public synchronized Bitmap getFrameBitmap(int index) {
        if (decoder == null) {
            return index == 0 ? firstFrame() : null;
        }
        // The index only rewinds the decoder. Index 0 resets it; any other value just steps one
        // frame on from where the last call left it.
        if (index == 0) {
            decoder.resetFrameIndex();
        }
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        // A null frame from the decoder is replaced by the still frame, so a frame request never
        // gets null while a decoder exists.
        return frame != null ? frame : firstFrame();
    }

    private Bitmap firstFrame() {
        if (firstFrame == null) {
            firstFrame = drawable.getFirstFrame();
        }
        if (firstFrame == null) {
            firstFrame = draw(drawable);
        }
        return firstFrame;
    }

    private static Bitmap draw(Drawable drawable) {
        // An intrinsic size of 0 or -1 (no intrinsic size) is raised to 1, so createBitmap always
        // gets a valid size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Glide keeps the decoder in the drawable's frame loader, which it does not expose. */
    private static GifDecoder findDecoder(GifDrawable drawable) {
        try {
            // Walks drawable.state.frameLoader.gifDecoder. If any field is missing, or a link in
            // the chain is null, the exception is caught and null is returned.
            Object state = field(drawable, "state");
            Object frameLoader = field(state, "frameLoader");
            Object decoder = field(frameLoader, "gifDecoder");
            return decoder instanceof GifDecoder ? (GifDecoder) decoder : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
