package com.zaltatro.shortvideoapp.module.multishow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.upload.ImageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cover of a multi-show video: the first frame of each segment, side by side at one height.
 * thumbnail takes 140x140 frames, limitSize frames whose longest side is at most 512 (the
 * compression levels of ImageUtils.extractVideoFrame); otherwise frames keep their size.
 */
public class MultiShowCoverMaker {
    private static final String TAG = "MultiShowCoverMaker";
    private static volatile MultiShowCoverMaker instance;

    public static MultiShowCoverMaker getInstance() {
        if (instance == null) {
            synchronized (MultiShowCoverMaker.class) {
                if (instance == null) {
                    instance = new MultiShowCoverMaker();
                }
            }
        }
        return instance;
    }

    /** Makes the cover and writes it as JPEG to the session's list cover path. */
    public void createCover(RecordSession session, boolean thumbnail, boolean limitSize, CoverCreateCallback callback) {
        String path = session.getCostarListCoverPath();
        Bitmap cover = makeCover(session, thumbnail, limitSize);
        if (cover == null || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLog.error(TAG, "createCover " + e);
            if (callback != null) {
                callback.onError();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            cover.recycle();
        }
    }

    /** The cover bitmap, or null when no segment gives a frame. */
    public Bitmap makeCover(RecordSession session, boolean thumbnail, boolean limitSize) {
        int compression = thumbnail ? 3 : (limitSize ? 1 : 0);
        List<String> paths = session.getMultiShowAllSegments();
        if (paths == null || paths.isEmpty()) {
            paths = new ArrayList<>();
            paths.add(session.getMergePath());
        }
        List<Bitmap> frames = new ArrayList<>();
        int height = 0;
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            Bitmap frame = ImageUtils.extractVideoFrame(path, compression, 0L);
            if (frame != null) {
                frames.add(frame);
                height = Math.max(height, frame.getHeight());
            }
        }
        if (frames.isEmpty()) {
            return null;
        }
        if (frames.size() == 1) {
            return frames.get(0);
        }
        // Each frame is scaled to the tallest frame's height, keeping its aspect ratio.
        int width = 0;
        for (Bitmap frame : frames) {
            width += frame.getWidth() * height / frame.getHeight();
        }
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cover);
        int left = 0;
        for (Bitmap frame : frames) {
            int w = frame.getWidth() * height / frame.getHeight();
            canvas.drawBitmap(frame, null, new Rect(left, 0, left + w, height), null);
            left += w;
            frame.recycle();
        }
        return cover;
    }

    public interface CoverCreateCallback {
        void onError();
    }
}
