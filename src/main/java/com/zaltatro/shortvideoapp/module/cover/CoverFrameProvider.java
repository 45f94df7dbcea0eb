/*
 * Builds small thumbnails for a cover picker from images and video clips laid end to end on one
 * timeline. The constructor opens a decoder per clip, computeTimeline assigns each entry its start
 * and end in milliseconds, and loadFrame maps a thumbnail index to a time, decodes that moment
 * from the matching entry, shrinks it and caches it by index. getCachedFrame only reads that
 * cache, and release closes the decoders and empties the entries, after which loadFrame returns
 * null.
 */
package com.zaltatro.shortvideoapp.module.cover;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.zaltatro.dorvatia.allinone.base.faimage.cache.BitmapCache;
import com.zaltatro.dorvatia.allinone.base.faimage.cache.impl.LruBitmapCache;
import com.zaltatro.dorvatia.shortvideo.controller.FrameProvider;
import com.zaltatro.dorvatia.shortvideo.upload.BitmapUtils;
import com.zaltatro.shortvideo.decoder.VideoFrameDecoder;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverFrameProvider implements FrameProvider {
    private List<TimelineEntry> entries = Collections.synchronizedList(new ArrayList<TimelineEntry>());
    private long totalDuration;
    /**
     * Spacing in milliseconds between thumbnail times in getFrameTime; images still occupy a fixed
     * 2000 ms in computeTimeline.
     */
    private long imageDuration = 2000;
    private BitmapCache imageCache;
    private Matrix scaleMatrix;
    private int width;
    private int height;
    /**
     * Volatile so flags written under the lock, or by release on another thread, are seen by the
     * unsynchronized checks in loadFrame.
     */
    private volatile boolean finished;
    private volatile boolean released = false;
    private volatile boolean loading = false;

    /**
     * Null params are skipped; each video param gets a decoder prepared at once, while images keep
     * a null player and are decoded from their path on demand.
     */
    public CoverFrameProvider(List<VideoEditPlayParam> paramList) {
        if(paramList != null) {
            for (VideoEditPlayParam param : paramList) {
                if (param == null) {
                    continue;
                }
                TimelineEntry entry = new TimelineEntry();
                entry.param = param;
                if(!param.isImageType) {
                    VideoFrameDecoder player = new VideoFrameDecoder(param.path);
                    player.prepare();
                    entry.player = player;
                }
                this.entries.add(entry);
            }
        }
        imageCache = new LruBitmapCache(1024 * 1024 * 4);

    }

    /**
     * Must run before frames are requested, since until then every entry's start and end are 0.
     * Each entry begins where the previous one ended: an image adds 2000 ms and a video its
     * duration, so an image then a 3000 ms clip gives [0, 2000] and [2000, 5000], total 5000.
     */
    public boolean computeTimeline() {
        totalDuration = 0;
        for (TimelineEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            VideoEditPlayParam param = entry.param;
            if (param == null) {
                continue;
            }
            entry.start = totalDuration;
            if(param.isImageType) {
                totalDuration += 2000;
            } else {
                totalDuration += param.duration;
            }
            entry.end = totalDuration;
        }
        return true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * With imageDuration 2000 and totalDuration 5000, index 2 gives 4000 and index 3 gives 6000,
     * which is clamped to 5000.
     */
    public long getFrameTime(int index) {
        return index * getImageDuration() < totalDuration ?
                index * getImageDuration() :
                totalDuration;
    }

    public Bitmap getCachedFrame(int index) {
        String key = getCacheKey(index);
        Bitmap cache = getFromCache(key);
        if (cache != null) {
            return cache;
        }

        return null;
    }

    /**
     * The cache is checked before the lock and again inside it, so a frame decoded by another
     * thread during the wait is reused; the lock lets one decode run at a time, and released is
     * rechecked because release may have run meanwhile.
     */
    public Bitmap loadFrame(int index) {
        if(released) {
            return null;
        }
        String key = getCacheKey(index);
        Bitmap cache = getFromCache(key);
        if (cache != null) {
            return cache;
        }
        synchronized (this) {
            if(released) {
                return null;
            }
            loading = true;
            cache = getFromCache(key);
            if (cache != null) {
                loading = false;
                return cache;
            }

            long time = getFrameTime(index);
            Bitmap frame = decodeFrameAt(time);
            loading = false;
            // If the provider is marked finished by the time decoding returns, the frame is
            // dropped and the decoders are released.
            if(isFinished()) {
                release();
                return null;
            }

            if (frame != null) {
                frame = scaleBitmap(frame);
                putInCache(key, frame);
                return frame;
            }

            return null;
        }
    }

    public long getTotalDuration() {
        return this.totalDuration;
    }

    /**
     * released is set before the decoders are closed, so later loadFrame calls return null.
     */
    public void release() {
        this.released = true;
        for (TimelineEntry entry : entries) {
            if(entry == null || entry.player == null) {
                continue;
            }
            entry.player.release();
        }
        entries.clear();
    }

    /**
     * Takes the first entry whose inclusive range holds the time, so a shared boundary goes to the
     * earlier entry. A video entry starting at 2000 with startTime 500 maps time 3000 to 1500 in
     * the clip.
     */
    public Bitmap decodeFrameAt(long time) {
        for (TimelineEntry entry : entries) {
            if (entry == null || entry.param == null) {
                continue;
            }
            if(entry.start <= time && time <= entry.end) {
                if (entry.param.isImageType) {
                    return decodeImage(entry.param.path);
                } else if(entry.player != null){
                    long playerTime = time - entry.start + entry.param.startTime;
                    return entry.player.getFrameAtTime(playerTime);
                }
                return null;
            }
        }
        return null;
    }

    public String getCacheKey(int index) {
        return "CoverFrameProviderImpl" + String.valueOf(index);
    }

    /**
     * A recycled bitmap counts as a miss.
     */
    public Bitmap getFromCache(String key) {
        if (imageCache != null) {
            Bitmap bitmap = imageCache.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        return null;
    }

    /**
     * Both sides must clear a threshold to raise the divisor: 8 at 500, 10 at 700, 14 at 1000,
     * otherwise 6; a 1080×1920 frame becomes about 77×137. The matrix is then kept for all later
     * frames.
     */
    private Matrix getScaleMatrix() {
        if (scaleMatrix == null) {
            scaleMatrix = new Matrix();
            int scaleFactor = 6;
            if (width >= 1000 && height >= 1000) {
                scaleFactor = 14;
            } else if (width >= 700 && height >= 700) {
                scaleFactor = 10;
            } else if (width >= 500 && height >= 500) {
                scaleFactor = 8;
            }
            float scale = 1f / scaleFactor;
            scaleMatrix.setScale(scale, scale);
        }
        return scaleMatrix;
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // 由于bitmap是使用一个Matrix一起缩放截图，所以使用Bitmap.createBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter)
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, getScaleMatrix(), false);
        }

        return null;
    }

    public void putInCache(String key, Bitmap cache) {
        if (cache != null && this.imageCache != null) {
            this.imageCache.put(key, cache);
        }
    }

    public long getImageDuration() {
        return imageDuration;
    }

    public void setImageDuration(long imageDuration) {
        this.imageDuration = imageDuration;
    }

    /**
     * Re-encodes via BitmapUtils.compress with 1048576 and 90 and decodes those bytes; a null
     * compress result keeps the first decode.
     */
    private Bitmap decodeImage(String path) {
        Bitmap bitmap = BitmapUtils.decodeFile(path);
        if (bitmap != null) {
            ByteArrayOutputStream bao = BitmapUtils.compress(bitmap, 1048576, 90);
            if (bao != null) {
                bitmap = BitmapUtils.decodeByteArray(bao.toByteArray());
            }
        }

        return bitmap;
    }

    /**
     * start and end bound the entry on the timeline in milliseconds; player is null for images.
     */
    class TimelineEntry{
        VideoEditPlayParam param;
        long start;
        long end;
        VideoFrameDecoder player;
    }
}
