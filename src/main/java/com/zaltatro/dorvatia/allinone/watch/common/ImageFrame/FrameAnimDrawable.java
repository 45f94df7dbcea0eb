/*
 * Defines a frame animation built from drawable resource ids. The Builder wraps each id in a
 * ResFrame, in the order of the array, and hands the frames to the parent drawable with one frame
 * duration and the one-shot flag. Each frame decodes its bitmap only when it is first asked for
 * and keeps it afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.common.ImageFrame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A frame animation made of drawable resources, one frame a resource id, each decoded when it is
 * first shown. Built with {@link Builder}; plays like the frame drawable it extends.
 */
public class FrameAnimDrawable extends com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.anim.FrameAnimDrawable {

    /** One frame: a drawable resource, decoded once on first use. */
    private static class ResFrame implements Frame {
        private final Resources resources;
        private final int resId;
        private Bitmap bitmap;

        ResFrame(Resources resources, int resId) {
            this.resources = resources;
            this.resId = resId;
        }

        @Override
        public Bitmap getBitmap() {
            // The bitmap is decoded on the first call and the same one is returned later; if
            // decodeResource gives null, the next call tries to decode again.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(resources, resId);
            }
            return bitmap;
        }

        @Override
        public int getDuration() {
            // The frame sets no duration of its own (-1); the builder sets one duration on the
            // whole drawable.
            return -1;
        }
    }

    public static class Builder {
        private final Resources resources;
        private final int[] resIds;
        /**
         * Used unless setFrameDuration is called.
         */
        private int frameDuration = 100;
        private boolean oneShot;

        public Builder(Resources resources, int[] resIds) {
            this.resources = resources;
            this.resIds = resIds;
        }

        public Builder setFrameDuration(int frameDuration) {
            this.frameDuration = frameDuration;
            return this;
        }

        public Builder setOneShot(boolean oneShot) {
            this.oneShot = oneShot;
            return this;
        }

        public FrameAnimDrawable build() {
            FrameAnimDrawable drawable = new FrameAnimDrawable();
            // Nothing is decoded here, so build stays cheap for many ids; an empty resIds array
            // gives a drawable with no frames.
            Frame[] frames = new Frame[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                frames[i] = new ResFrame(resources, resIds[i]);
            }
            drawable.setFrames(frames);
            drawable.setFrameDuration(frameDuration);
            drawable.setOneShot(oneShot);
            return drawable;
        }
    }
}
