// Stand-in for the app's native watermark filter (famediatool): the image pass draws the watermark with
// Canvas; the video pass needs the native filter, which is not part of this stand-in, so it fails and the
// callers keep their failure path (no video is written).
package com.zaltatro.dorvatia.allinone.base.famediatool.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FXWaterMarkTools {
    /** Progress of the running or last pass, in units of PROGRESS_ALL. */
    private static final int PROGRESS_ALL = 100;
    private static volatile int progressCurrent;
    private static volatile boolean stopRequested;

    public static int filterQueryFilterProgressCurrent() {
        return progressCurrent;
    }

    public static int filterQueryFilterProgressAll() {
        return PROGRESS_ALL;
    }

    /** Asks a running video pass to stop. */
    public static void filterForceStopVideo() {
        stopRequested = true;
    }

    /**
     * Writes srcPath with the watermark image at (left, top) to destPath. Without the native filter no
     * video is written: false.
     */
    public static boolean filterVideoWaterMark(String srcPath, String watermarkPath, String destPath, int left, int top) {
        stopRequested = false;
        progressCurrent = 0;
        return false;
    }

    /** Draws the watermark image at (left, top) onto the image at srcPath and writes it to destPath as JPEG. */
    public static boolean filterImageWaterMark(String srcPath, String watermarkPath, String destPath, int left, int top) {
        progressCurrent = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap source = BitmapFactory.decodeFile(srcPath, options);
        Bitmap watermark = BitmapFactory.decodeFile(watermarkPath);
        if (source == null || watermark == null) {
            return false;
        }
        Bitmap target = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(target).drawBitmap(watermark, left, top, null);
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            boolean written = target.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (written) {
                progressCurrent = PROGRESS_ALL;
            }
            return written;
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
