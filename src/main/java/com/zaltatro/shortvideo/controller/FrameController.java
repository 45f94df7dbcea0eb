package com.zaltatro.shortvideo.controller;

import android.graphics.Bitmap;

import com.zaltatro.shortvideoapp.module.videoedit.core.VideoThumbnailLoader;

/**
 * Takes the frames of one video for a timeline: frame i is the picture at i × interval ms of the
 * file, decoded off the main thread (VideoThumbnailLoader); the listener hears each one ready.
 */
public class FrameController {

    public interface OnFrameLoadedListener {
        void onFrameLoaded();
    }

    private final String path;
    private VideoThumbnailLoader loader;
    private long frameInterval = 1000;
    private OnFrameLoadedListener listener;

    public FrameController(String path) {
        this.path = path;
    }

    /** Starts the decoding thread; frames are asked for after this. */
    public void start() {
        if (loader == null) {
            loader = new VideoThumbnailLoader(path);
            loader.setInterval(frameInterval);
            loader.setOnThumbnailLoadedListener(new VideoThumbnailLoader.OnThumbnailLoadedListener() {
                @Override
                public void onThumbnailLoaded() {
                    OnFrameLoadedListener l = listener;
                    if (l != null) {
                        l.onFrameLoaded();
                    }
                }
            });
        }
    }

    public void setFrameInterval(long frameInterval) {
        if (frameInterval > 0) {
            this.frameInterval = frameInterval;
            if (loader != null) {
                loader.setInterval(frameInterval);
            }
        }
    }

    public void setOnFrameLoadedListener(OnFrameLoadedListener listener) {
        this.listener = listener;
    }

    /** Frame index, or null while it is not decoded. */
    public Bitmap getFrame(int index) {
        return loader != null ? loader.getThumbnail((int) (index * frameInterval)) : null;
    }

    /** Asks for frame index (once). */
    public void loadFrame(int index) {
        if (loader != null) {
            loader.loadThumbnail((int) (index * frameInterval));
        }
    }

    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        listener = null;
    }
}
