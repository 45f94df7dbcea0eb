package com.zaltatro.dorvatia.core.modul.starcard.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewSurface;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.Finishable;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of the star AI card photo page, on the live camera render (FACameraRender): the
 * camera's preview size and frame rate, the size of the pictures it puts out, the beauty effects,
 * filters and makeup of the chosen preset, and the pictures taken from the rendered frames.
 * The page takes the original picture from its preview surface, so the frames always go to it
 * (FACameraRender's mode 1).
 */
public class StarAICardCameraRender extends FACameraRender {

    private int outputWidth;
    private int outputHeight;
    private int fps;
    /** Captures asked for until the next rendered frame; each gets its own copy of it. */
    private final List<CaptureCallback> pendingCaptures = new ArrayList<>();

    public StarAICardCameraRender(Context context, GLSurfaceView glView, int mode) {
        super(context, glView, 1);
    }

    public void setMirrored(boolean mirrored) {
        setCaptureFlip(mirrored);
    }

    /** The size of the pictures the render puts out. */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        setImageSize(width, height, fps);
    }

    /** The camera's preview size and frame rate; the camera opens on resume(). */
    public void openCamera(int previewWidth, int previewHeight, int fps) {
        this.fps = fps;
        setPreviewSize(previewWidth, previewHeight);
        if (outputWidth > 0 && outputHeight > 0) {
            setImageSize(outputWidth, outputHeight, fps);
        }
    }

    public void setPreviewSize(int width, int height) {
        setCaptureSize(width, height);
    }

    /** Told once the render surface is set up (the page applies the beauty then). */
    public void setFinishable(Finishable finishable) {
        setOnSurfaceInitListener(finishable);
    }

    public void setPreviewSurface(FAPreviewSurface surface) {
        setGlPreview(surface);
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void stopPreview() {
        releaseCamera();
    }

    public void release() {
        synchronized (pendingCaptures) {
            pendingCaptures.clear();
        }
        onDestroy();
    }

    public void setEffect(int type, float value) {
        setBeauty(type, value);
    }

    public void applyEffect(int type, float value) {
        setBeauty(type, value);
    }

    public void setMakeup(BeautyMakeupItem item) {
        setMakeUp(item);
    }

    /** The next rendered frame (with the beauty preset applied). */
    public void captureFrame(CaptureCallback callback) {
        capture(callback);
    }

    /** The next rendered frame, for the picture shown on the page. */
    public void captureBitmap(CaptureCallback callback) {
        capture(callback);
    }

    private void capture(CaptureCallback callback) {
        if (callback == null) {
            return;
        }
        boolean first;
        synchronized (pendingCaptures) {
            first = pendingCaptures.isEmpty();
            pendingCaptures.add(callback);
        }
        if (first) {
            captureImage(new CaptureCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    List<CaptureCallback> callbacks;
                    synchronized (pendingCaptures) {
                        callbacks = new ArrayList<>(pendingCaptures);
                        pendingCaptures.clear();
                    }
                    for (int i = 0; i < callbacks.size(); i++) {
                        // The receivers recycle their picture, so each one but the last gets a copy.
                        Bitmap picture = i == callbacks.size() - 1 || bitmap == null
                                ? bitmap : bitmap.copy(bitmap.getConfig(), false);
                        callbacks.get(i).onResult(picture);
                    }
                }
            });
        }
    }
}
