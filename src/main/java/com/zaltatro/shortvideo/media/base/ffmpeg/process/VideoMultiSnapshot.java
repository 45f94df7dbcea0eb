package com.zaltatro.shortvideo.media.base.ffmpeg.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a series of frames of a video file as pictures: frame i (counted from 1) is taken at
 * startTime + (i - 1) * interval milliseconds and saved as a JPEG at imagePrefix + i + ".jpeg".
 */
public class VideoMultiSnapshot {

    private final String videoPath;
    private final String imagePrefix;
    private int startTime;
    private int interval;
    private int count;

    public VideoMultiSnapshot(String videoPath, String imagePrefix) {
        this.videoPath = videoPath;
        this.imagePrefix = imagePrefix;
    }

    /**
     * @param startTime the moment of the first frame, in milliseconds
     * @param interval  the time between two frames, in milliseconds
     * @param count     how many frames are taken
     */
    public void setParams(int startTime, int interval, int count) {
        this.startTime = startTime;
        this.interval = interval;
        this.count = count;
    }

    /**
     * Takes the frames; with async set this runs on a new thread and returns at once.
     *
     * @return the number of frames saved (0 when async)
     */
    public int execute(boolean async) {
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    takeFrames();
                }
            }, "VideoMultiSnapshot").start();
            return 0;
        }
        return takeFrames();
    }

    private int takeFrames() {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(imagePrefix) || count <= 0) {
            return 0;
        }
        int saved = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (int i = 1; i <= count; i++) {
                long timeUs = Math.max(0L, startTime + (long) (i - 1) * interval) * 1000L;
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    // Past the end of the video: no later frame can be read either.
                    break;
                }
                if (save(frame, imagePrefix + i + ".jpeg")) {
                    saved++;
                }
                frame.recycle();
            }
        } catch (RuntimeException ignored) {
            // The video cannot be read: the frames taken so far stay.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return saved;
    }

    /** The picture saved at path, or null when it is missing or cannot be decoded. */
    public Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    private static boolean save(Bitmap bitmap, String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
