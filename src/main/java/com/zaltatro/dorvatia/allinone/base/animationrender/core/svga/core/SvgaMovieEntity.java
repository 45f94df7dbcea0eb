/*
 * Holds one parsed animation: canvas size, frame rate and frame count, images by key, and sprites
 * whose per-frame alpha, layout and transform the drawable reads. release() runs once. It first
 * tells the registered holder, then recycles the bitmaps and empties both collections.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析后的一段SVGA动画：画布大小、帧率与帧数、图片，以及每个图层（sprite）逐帧的位置、变换和透明度
 */
public class SvgaMovieEntity {

    public float viewBoxWidth;
    public float viewBoxHeight;
    /**
     * 20 stays when the source gives no rate.
     */
    public int fps = 20;
    /**
     * Filled from the first sprite's frame count when the source gives none, and lowered when
     * frames are dropped.
     */
    public int frames;

    /** 图片，按资源中的 key */
    public final Map<String, Bitmap> images = new HashMap<>();

    /** 图层，按绘制顺序 */
    public final List<Sprite> sprites = new ArrayList<>();

    private SvgaMovieCallback callback;
    /**
     * Makes release() run only once; SVGAImageView.play() refuses a released movie.
     */
    private boolean released;

    public static class Sprite {
        public String imageKey;
        public final List<Frame> frames = new ArrayList<>();
    }

    public static class Frame {
        /** 0 不可见 */
        public float alpha;
        /** 图片在图层坐标中的位置和大小 */
        public final RectF layout = new RectF();
        /** 图层坐标到画布坐标的变换 */
        public final Matrix transform = new Matrix();
    }

    public void setCallback(SvgaMovieCallback callback) {
        this.callback = callback;
    }

    public boolean isReleased() {
        return released;
    }

    /** Duration of one loop in milliseconds. */
    public long getDuration() {
        // Integer milliseconds, e.g. 30 frames at 20 fps give 1500; a rate of 0 or less gives 0.
        return fps <= 0 ? 0 : frames * 1000L / fps;
    }

    /**
     * Recycles the images; the entity can't be drawn afterwards. The holder set with setCallback
     * is told first.
     */
    public void release() {
        // Repeated calls return here, so the holder is told and the bitmaps recycled just once.
        if (released) {
            return;
        }
        released = true;
        // The holder is detached and told before recycling, so a view can stop drawing before its
        // bitmaps become unusable.
        SvgaMovieCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onMovieReleased(this);
        }
        for (Bitmap bitmap : images.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        images.clear();
        sprites.clear();
    }
}
