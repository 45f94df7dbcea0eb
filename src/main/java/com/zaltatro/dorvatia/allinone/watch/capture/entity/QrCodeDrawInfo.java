package com.zaltatro.dorvatia.allinone.watch.capture.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The place (in pixels of the capture) reserved for a QR code on a shared capture. The QR code
 * bitmap fetched for it is kept (saveQrCodeBitmap) and drawn into that place on a copy of the
 * capture (drawToTarget).
 */
public class QrCodeDrawInfo {
    private final int left;
    private final int top;
    private final int qrCodeWidth;
    private final int qrCodeHeight;
    private Bitmap qrCodeBitmap;

    public QrCodeDrawInfo(int left, int top, int qrCodeWidth, int qrCodeHeight) {
        this.left = left;
        this.top = top;
        this.qrCodeWidth = qrCodeWidth;
        this.qrCodeHeight = qrCodeHeight;
    }

    /** Whether a place of some size is reserved. */
    public boolean isUseful() {
        return qrCodeWidth > 0 && qrCodeHeight > 0;
    }

    public int getQrCodeWidth() {
        return qrCodeWidth;
    }

    public int getQrCodeHeight() {
        return qrCodeHeight;
    }

    public void saveQrCodeBitmap(Bitmap bitmap) {
        this.qrCodeBitmap = bitmap;
    }

    /**
     * A copy of target with the saved QR code drawn into the reserved place; target itself when
     * there is no QR code, no place, or nothing to draw on.
     */
    public Bitmap drawToTarget(Bitmap target) {
        if (target == null || target.isRecycled() || qrCodeBitmap == null || qrCodeBitmap.isRecycled() || !isUseful()) {
            return target;
        }
        Bitmap result = target.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qrCodeBitmap, null, new Rect(left, top, left + qrCodeWidth, top + qrCodeHeight), null);
        return result;
    }
}
