package com.zaltatro.shortvideo.media.base.ffmpeg.process;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one frame of a video file as a picture: setMediaTime decodes the frame at that moment,
 * saves it as a JPEG at the snapshot path and returns it.
 */
public class VideoSnapshot {

    private final String videoPath;
    private final String imagePath;
    private int mediaTime;

    /**
     * @param videoPath the video file
     * @param imagePath where the frame is saved as a JPEG
     * @param mediaTime the moment, in milliseconds
     */
    public VideoSnapshot(String videoPath, String imagePath, int mediaTime) {
        this.videoPath = videoPath;
        this.imagePath = imagePath;
        this.mediaTime = mediaTime;
    }

    /**
     * Decodes the frame at the moment (milliseconds) and saves it at the snapshot path.
     *
     * @return the frame, or null when the video cannot be read
     */
    public Bitmap setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime(Math.max(0, mediaTime) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap != null && !TextUtils.isEmpty(imagePath)) {
            save(bitmap, imagePath);
        }
        return bitmap;
    }

    private static void save(Bitmap bitmap, String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException ignored) {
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
