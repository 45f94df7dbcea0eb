package com.zaltatro.dorvatia.allinone.watch.capture.entity;

import android.graphics.Bitmap;

/**
 * A screen capture saved for sharing: the bitmap, the file it was saved to, and where a QR code
 * may be drawn on it (null when the capture reserves no place for one).
 */
public class CaptureResult {
    public final Bitmap bitmap;
    public final String path;
    private QrCodeDrawInfo qrCodeDrawInfo;

    public CaptureResult(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public CaptureResult(Bitmap bitmap, String path, QrCodeDrawInfo qrCodeDrawInfo) {
        this(bitmap, path);
        this.qrCodeDrawInfo = qrCodeDrawInfo;
    }

    public QrCodeDrawInfo getQrCodeDrawInfo() {
        return qrCodeDrawInfo;
    }
}
