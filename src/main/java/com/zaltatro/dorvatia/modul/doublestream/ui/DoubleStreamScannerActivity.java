package com.zaltatro.dorvatia.modul.doublestream.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.doublestream.scan.ScanResultDelegate;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫一扫 (ApplicationController.openRecordFlow, request 4369; openRecordCheck with "is_check"): the
 * camera's preview, whose frames are read for a QR code; the code's text goes to ScanResultDelegate,
 * which answers the caller (results 4370, 4372, 4884) or opens the page the code names. Reading goes
 * on after the delegate reports a code it did not take. The callers ask for the camera beforehand.
 */
@PageInfoAnnotation(id = 114757871)
public class DoubleStreamScannerActivity extends BaseUIActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, ScanResultDelegate.ResultCallback {

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanResultDelegate resultDelegate;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private Camera.Size previewSize;
    /** A frame is being read, or a code's text is with the delegate. */
    private boolean reading;
    /** The delegate took the code (its 102) and is about to close the page. */
    private boolean taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        resultDelegate = new ScanResultDelegate(this);
        resultDelegate.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null || surfaceHolder == null || isFinishing()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (reading || data == null || previewSize == null) {
            return;
        }
        reading = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null || isFinishing()) {
                            reading = false;
                            return;
                        }
                        resultDelegate.onScanResult(text);
                    }
                });
            }
        });
    }

    /** The text of the QR code in the frame's luminance plane, or null. */
    private static String decode(byte[] data, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void onComplete() {
        reading = taken;
    }

    /** 102 is the delegate's success, reported before its pending finish; the others leave reading on. */
    @Override
    public void onError(int errorCode) {
        if (errorCode == 102) {
            taken = true;
        }
    }

    @Override
    public void onDestroy() {
        closeCamera();
        decoder.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        if (resultDelegate != null) {
            resultDelegate.destroy();
        }
        super.onDestroy();
    }
}
