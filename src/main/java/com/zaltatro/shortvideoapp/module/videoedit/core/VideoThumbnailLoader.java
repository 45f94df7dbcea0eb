package com.zaltatro.shortvideoapp.module.videoedit.core;

import android.graphics.Bitmap;

import com.zaltatro.shortvideo.decoder.VideoFrameDecoder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes small thumbnails of one video on a thread of its own. Positions (ms of the file) are
 * rounded down to the interval, so all requests inside one interval share a thumbnail; the
 * listener hears each finished one.
 */
public class VideoThumbnailLoader {

    /** Width thumbnails are scaled to. */
    private static final int THUMBNAIL_WIDTH = 120;

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded();
    }

    private final String path;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Long, Bitmap> thumbnails = new ConcurrentHashMap<>();
    private final Set<Long> requested = new HashSet<>();
    private VideoFrameDecoder decoder;
    private long interval = 1000;
    private volatile boolean released;
    private volatile OnThumbnailLoadedListener listener;

    public VideoThumbnailLoader(String path) {
        this.path = path;
    }

    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** The thumbnail of the position, or null while it is not decoded. */
    public Bitmap getThumbnail(int position) {
        return thumbnails.get(key(position));
    }

    /** Decodes the thumbnail of the position unless it is decoded or asked for already. */
    public void loadThumbnail(int position) {
        final long key = key(position);
        synchronized (requested) {
            if (released || !requested.add(key)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                Bitmap frame = frameAt(key);
                if (frame == null || released) {
                    synchronized (requested) {
                        requested.remove(key);
                    }
                    return;
                }
                thumbnails.put(key, scale(frame));
                OnThumbnailLoadedListener l = listener;
                if (l != null) {
                    l.onThumbnailLoaded();
                }
            }
        });
    }

    public void release() {
        released = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
            }
        });
        executor.shutdown();
        thumbnails.clear();
    }

    private long key(long position) {
        return Math.max(0, position) / interval * interval;
    }

    /** Runs on the loader's thread. */
    private Bitmap frameAt(long position) {
        if (decoder == null) {
            decoder = new VideoFrameDecoder(path);
            if (!decoder.prepare()) {
                decoder.release();
                decoder = null;
                return null;
            }
        }
        return decoder.getFrameAtTime(position);
    }

    private static Bitmap scale(Bitmap frame) {
        if (frame.getWidth() <= THUMBNAIL_WIDTH) {
            return frame;
        }
        int height = Math.max(1, frame.getHeight() * THUMBNAIL_WIDTH / frame.getWidth());
        return Bitmap.createScaledBitmap(frame, THUMBNAIL_WIDTH, height, true);
    }
}
