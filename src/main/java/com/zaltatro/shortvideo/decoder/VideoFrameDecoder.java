/*
 * Wraps one MediaMetadataRetriever for one file. prepare, getFrameAtTime and release are
 * synchronized on the instance, so a frame request never runs against a retriever that is being
 * opened or closed. Every failure comes back as false or null rather than as an exception.
 */
package com.zaltatro.shortvideo.decoder;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.zaltatro.dorvatia.shortvideo.controller.FrameProvider;

/**
 * Decodes single frames of one video file with MediaMetadataRetriever: prepare() opens the file,
 * getFrameAtTime takes milliseconds into the video, release() closes it.
 */
public class VideoFrameDecoder implements FrameProvider {
    /** Milliseconds between the frames that getFrame(index) returns. */
    private static final long FRAME_INTERVAL_MS = 2000;

    private final String path;
    private MediaMetadataRetriever retriever;

    public VideoFrameDecoder(String path) {
        this.path = path;
    }

    /**
     * Opens at most once, so a second call returns true at once. A file that cannot be opened
     * leaves the decoder unprepared, and a later call may try again.
     */
    public synchronized boolean prepare() {
        if (retriever != null) {
            return true;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
            close(r);
            return false;
        }
        retriever = r;
        return true;
    }

    public synchronized Bitmap getFrameAtTime(long timeMs) {
        if (retriever == null) {
            return null;
        }
        try {
            // The retriever takes microseconds, hence × 1000. CLOSEST_SYNC returns the nearest
            // sync frame, which may lie a little before or after timeMs.
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getFrame(int index) {
        // Index 3 asks for 3 × 2000 = 6000 ms; the product is a long.
        return getFrameAtTime(index * FRAME_INTERVAL_MS);
    }

    public synchronized void release() {
        if (retriever != null) {
            close(retriever);
            retriever = null;
        }
    }

    private static void close(MediaMetadataRetriever r) {
        try {
            r.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
