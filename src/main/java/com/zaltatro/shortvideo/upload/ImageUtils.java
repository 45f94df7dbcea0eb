/*
 * Bitmap helpers for the upload flow: JPEG compression down to a byte budget, width-based scaling,
 * grabbing a video frame and shrinking it, and composing two bitmaps into one. The three frame
 * extractors share one post-processing rule keyed by compression. Mode 1 caps the longest side at
 * 512, mode 3 makes a center-cropped thumbnail, and any other value keeps the frame as decoded.
 * The extractors differ only in the frame source and the thumbnail size, and
 * extractVideoFrameByMode picks between the two sources. compressBitmap is the only method that
 * holds the class lock.
 */
package com.zaltatro.shortvideo.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.shortvideo.upload.VideoFrameExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {
    /**
     * Process-wide lock, so compressBitmap calls from different threads run their compression
     * loops one at a time.
     */
    private static final Object lock = new Object();

    private static Object getLock() {
        return lock;
    }

    /**
     * Returns the JPEG bytes and recycles the input bitmap, so the caller must not use that bitmap
     * afterwards. The first encode is always at quality 100, and the loop re-encodes only if that
     * output is at least targetSize bytes. A decodeQuality below 50 skips the loop entirely.
     */
    public static ByteArrayOutputStream compressBitmap(Bitmap bitmap, int targetSize, int decodeQuality) {
        // 压缩图片，并且获取byte数组
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 压缩质量
        int quality = decodeQuality;
        // Each round multiplies quality by this weight and drops it by at least one. For
        // decodeQuality 90 the loop encodes at 90, 81, 72, 64, 57 and 51, then stops once quality
        // reaches 45, even if the output is still too large. At 100 the weight is 1, so quality
        // falls by one per round.
        float qualityWeight = quality * 1.0f / 100.0f;
        AppLog.debug("ImageUtils", "bitmap target size -->" + targetSize + ". decode quality-->" + decodeQuality);
        synchronized (getLock()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            while (outputStream.size() >= targetSize && quality >= 50) {
                // 循环判断如果压缩后图片是否大于targetSize,大于继续压缩
                AppLog.debug("ImageUtils", "compress: quality=" + quality);
                AppLog.debug("ImageUtils", "bitmap's size is too large[" + outputStream.size() + "], compression is necessary.");

                // Each round decodes the previous round's JPEG and re-encodes it, so the loss
                // compounds across rounds instead of starting again from the original bitmap.
                Bitmap temp = decodeBytes(outputStream.toByteArray());
                outputStream.reset();
                temp.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                temp.recycle();
                quality = Math.min(quality - 1, (int) (quality * qualityWeight));
            }
            AppLog.debug("ImageUtils", "compressed bitmap size is " + outputStream.size());
        }
        bitmap.recycle();
        return outputStream;
    }

    public static Bitmap decodeBytes(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 按宽度等比缩放图片
     *
     * @param originImg 原图
     * @param minSize   目标宽度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap originImg, int minSize) {
        int bitmapWidth = originImg.getWidth();
        int bitmapHeight = originImg.getHeight();

        // Both axes use the width ratio, so the result has width minSize and keeps the aspect
        // ratio: 1080x1920 with minSize 540 gives scale 0.5 and a 540x960 bitmap.
        float scale = (float) minSize / bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(originImg, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return resizeBitmap;
    }


    /**
     * 取视频帧
     *
     * @param filePath    文件路径
     * @param compression 压缩程度，1-最长边缩放至512 3-140x140缩略图，其他-原始大小
     * @param timeInMs    时间
     */
    public static Bitmap extractVideoFrame(String filePath, int compression, long timeInMs) {

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // A RuntimeException from a bad file leaves bitmap null, which becomes the return value.
        // The retriever is released in either case.
        try {
            retriever.setDataSource(filePath);
            // getFrameAtTime takes microseconds, hence the multiplication of the millisecond time
            // by 1000.
            bitmap = retriever.getFrameAtTime(timeInMs * 1000);
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (bitmap == null) {
            return null;
        }

        if (compression == 1) {
            //最长边限制为512
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int bitmapMaxSize = Math.max(w, h);
            if (bitmapMaxSize > 512) {
                // Example: a 1920x1080 frame gives a scale of 512/1920, about 0.267, and a 512x288
                // result. Frames whose longest side is 512 or less are left unchanged.
                float scale = 512f / bitmapMaxSize;
                int w1 = Math.round(scale * w);
                int h1 = Math.round(scale * h);
                bitmap = Bitmap.createScaledBitmap(bitmap, w1, h1, true);
            }
        } else if (compression == 3) {
            // extractThumbnail scales and center-crops to exactly 140x140. With
            // OPTIONS_RECYCLE_INPUT it also recycles the frame it was given.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 140, 140, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    /**
     * 取视频帧
     *
     * @param filePath    文件路径
     * @param compression 压缩程度，1-最长边缩放至512 3-w x h缩略图，其他-原始大小
     * @param w           缩略图宽
     * @param h           缩略图高
     * @param timeInMs    时间
     * @return Bitmap
     */
    public static Bitmap extractVideoFrameScaled(String filePath, int compression, int w, int h, long timeInMs) {

        // The frame comes from VideoFrameExtractor instead of MediaMetadataRetriever, and a null
        // frame is passed straight back. Post-processing matches extractVideoFrame, except that
        // mode 3 crops to the caller's w and h.
        Bitmap bitmap = VideoFrameExtractor.extractFrame(filePath, timeInMs);
        if (bitmap == null) {
            return null;
        }

        if (compression == 1) {
            //最长边限制为512
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int bitmapMaxSize = Math.max(bw, bh);
            if (bitmapMaxSize > 512) {
                float scale = 512f / bitmapMaxSize;
                int w1 = Math.round(scale * bw);
                int h1 = Math.round(scale * bh);
                bitmap = Bitmap.createScaledBitmap(bitmap, w1, h1, true);
            }
        } else if (compression == 3) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    /**
     * 取视频帧
     *
     * @param filePath       文件路径
     * @param compression    压缩程度，1-最长边缩放至512 3-w x h缩略图，其他-原始大小
     * @param w              缩略图宽
     * @param h              缩略图高
     * @param timeInMs       时间
     * @param codecPermitted true使用VideoFrameExtractor取帧，否则使用MediaMetadataRetriever
     * @return Bitmap
     */
    public static Bitmap extractVideoFrameByMode(String filePath, int compression, int w, int h, long timeInMs, boolean codecPermitted) throws IOException {
        // codecPermitted selects the VideoFrameExtractor path, otherwise the retriever path is
        // used; both receive the same compression, size and time arguments.
        if (codecPermitted) return extractVideoFrameScaled(filePath, compression, w, h, timeInMs);
        return extractVideoFrameRetriever(filePath, compression, w, h, timeInMs);
    }

    /**
     * 取视频帧
     *
     * @param filePath    文件路径
     * @param compression 压缩程度，1-最长边缩放至512 3-w x h缩略图，其他-原始大小
     * @param w           缩略图宽
     * @param h           缩略图高
     * @param timeInMs    时间
     */
    public static Bitmap extractVideoFrameRetriever(String filePath, int compression, int w, int h, long timeInMs) throws IOException {

        // Same steps as extractVideoFrame, except that mode 3 crops to w x h instead of 140x140.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(timeInMs * 1000);
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (bitmap == null) {
            return null;
        }

        if (compression == 1) {
            //最长边限制为512
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int bitmapMaxSize = Math.max(bw, bh);
            if (bitmapMaxSize > 512) {
                float scale = 512f / bitmapMaxSize;
                int w1 = Math.round(scale * bw);
                int h1 = Math.round(scale * bh);
                bitmap = Bitmap.createScaledBitmap(bitmap, w1, h1, true);
            }
        } else if (compression == 3) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    /**
     * 将第二张图片叠加绘制在第一张图片之上
     */
    public static Bitmap overlayBitmaps(Bitmap bmp1, Bitmap bmp2) {
        if (bmp1 == null || bmp2 == null) return null;
        // The output has bmp1's size, and bmp2 is drawn from the top-left corner, so any part of
        // bmp2 beyond bmp1's edges is cut off.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bmOverlay;
    }

    /**
     * 合并两个图片，水平
     */
    public static Bitmap concatBitmapsHorizontal(Bitmap bmp1, Bitmap bmp2) {
        // Width is the sum of the two and height is the taller of the two: 100x200 beside 50x300
        // gives 150x300, and the area below the shorter image stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(bmp1.getWidth() + bmp2.getWidth(), Math.max(bmp1.getHeight(), bmp2.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, bmp1.getWidth(), 0, null);

        return bitmap;
    }

    /**
     * 取本地的图片，并缩放到300x540
     */
    public static Bitmap loadFileThumbnail(String fileName) {
        final int maxWidth = 300;
        final int maxHeight = 540;
        if (!FileUtils.fileExists(fileName)) return null;
        File file = new File(fileName);
        Bitmap capturedImg = BitmapUtils.decodeFile(file, maxWidth, maxHeight);
        // The decode is bounded by 300x540, then extractThumbnail center-crops to exactly that
        // size and recycles the decoded bitmap.
        return ThumbnailUtils.extractThumbnail(capturedImg, maxWidth, maxHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
