/*
 * Turns action clips into GL textures and caches the frame lists by path. A path naming a regular
 * file is decoded as video: NV12 frames become ARGB bitmaps, then textures. Otherwise the path is
 * read as a folder of pictures taken in sorted file order. Each bitmap is recycled once uploaded.
 * The synchronized methods guard the cache, but texture creation and deletion still need the GL
 * thread.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media.FrameSize;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media.MediaContentDecoder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.openglutils.GlTextureUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画脸动作帧：把动作素材（视频文件，或一个放帧图片的文件夹）读成纹理，按路径缓存，两路动作共用。
 * 帧以 FrameSize(纹理 id, 宽, 高) 给出。GL 线程调用。
 */
public class AnimeFaceDetector {

    /**
     * Keyed by full path, so trackers asking for the same clip share one texture list.
     */
    private final Map<String, List<FrameSize>> clips = new HashMap<>();

    /** The frames of the clip at path; empty when it cannot be read. */
    public synchronized List<FrameSize> loadFrames(String path, boolean video) {
        List<FrameSize> frames = clips.get(path);
        if (frames == null) {
            frames = video ? decodeVideo(path) : decodePictures(path);
            // A failed load is cached too, as an empty list, so the same path is not decoded again
            // until release.
            clips.put(path, frames);
        }
        return frames;
    }

    private static List<FrameSize> decodePictures(String dirPath) {
        List<FrameSize> frames = new ArrayList<>();
        // listFiles gives null when the path is not a readable directory, which yields no frames.
        File[] files = new File(dirPath).listFiles();
        if (files == null) return frames;
        // Sorting by path name sets playback order: 001.png plays before 002.png. Files that do
        // not decode as images are skipped.
        Arrays.sort(files);
        for (File file : files) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                addFrame(frames, bitmap);
            }
        }
        return frames;
    }

    private static List<FrameSize> decodeVideo(String path) {
        List<FrameSize> frames = new ArrayList<>();
        if (!new File(path).isFile()) return frames;
        MediaContentDecoder decoder = new MediaContentDecoder(path);
        // A nonzero prepare result means no frames. The decoder is still released.
        if (decoder.prepare() != 0) {
            decoder.release();
            return frames;
        }
        MediaContentDecoder.MediaFrame2 frame;
        while ((frame = decoder.readFrame()) != null) {
            if (frame.buffer != null && frame.width > 0 && frame.height > 0) {
                addFrame(frames, nv12ToBitmap(frame.buffer, frame.width, frame.height));
            }
            // Each decoded frame is handed back right after conversion, including frames skipped
            // for having no data.
            decoder.releaseFrame(frame);
        }
        decoder.release();
        return frames;
    }

    private static void addFrame(List<FrameSize> frames, Bitmap bitmap) {
        int texture = GlTextureUtil.createTextureFromBitmap(GLES20.GL_TEXTURE_2D, bitmap);
        if (texture > 0) {
            frames.add(new FrameSize(texture, bitmap.getWidth(), bitmap.getHeight()));
        }
        // The bitmap is recycled whether or not a texture was made. A texture id of 0 or below
        // drops that frame.
        bitmap.recycle();
    }

    /** The decoder's output: a Y plane, then interleaved U and V at half size. */
    private static Bitmap nv12ToBitmap(ByteBuffer buffer, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        buffer.rewind();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = (buffer.get(y * width + x) & 0xff) - 16;
                // Example: width 4, height 2, pixel (3,1). frameSize is 8, so uvIndex = 8 + 0*4 +
                // 2 = 10, giving U at 10 and V at 11.
                int uvIndex = frameSize + (y >> 1) * width + (x & ~1);
                int u = 0, v = 0;
                // If the buffer is too short for the chroma, u and v stay 0, and the pixel becomes
                // gray at its luma.
                if (uvIndex + 1 < buffer.limit()) {
                    u = (buffer.get(uvIndex) & 0xff) - 128;
                    v = (buffer.get(uvIndex + 1) & 0xff) - 128;
                }
                // Luma below 16 is taken as 0. The products use fixed-point arithmetic, shifted
                // right by 10 and clamped to 0..255.
                int c = Math.max(luma, 0) * 1192;
                int r = clamp((c + 1634 * v) >> 10);
                int g = clamp((c - 833 * v - 400 * u) >> 10);
                int b = clamp((c + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Deletes every cached frame texture. */
    public synchronized void release() {
        for (List<FrameSize> frames : clips.values()) {
            for (FrameSize frame : frames) {
                // Deletes the texture id each FrameSize carries in its width field, the same field
                // blend reads. Clearing the cache makes the next loadFrames decode the clip again.
                GLES20.glDeleteTextures(1, new int[]{frame.width}, 0);
            }
        }
        clips.clear();
    }
}
