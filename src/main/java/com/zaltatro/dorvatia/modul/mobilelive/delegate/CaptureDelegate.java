/*
 * Shows a camera preview with beauty, filter and make-up effects through an FACameraRender drawn
 * on a GLSurfaceView, and hands back captured frames. setPreviewView must come first, because it
 * builds the render; until then, and again after release, every other call returns early or only
 * caches values. The torch state, the filter settings and the preview flag are kept here so that
 * pausing, switching cameras and toggling the filter can reapply them. takePicture wraps the
 * caller's callback so that each frame is centre-cropped to the ratio given by setOutputSize.
 */
package com.zaltatro.dorvatia.modul.mobilelive.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FACameraRender;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam;

/**
 * Camera preview with beauty, filter and make-up for a capture page (cover shot): runs an
 * FACameraRender on a GLSurfaceView placed in the given preview area and hands captured frames,
 * cropped to the output size's ratio, to the caller. The light state is reported to the host with
 * 240 (on) and 241 (off).
 */
public class CaptureDelegate extends BaseDelegate {

    private static final int MSG_LIGHT_ON = 240;
    private static final int MSG_LIGHT_OFF = 241;

    /**
     * Passed unchanged to the FACameraRender constructor.
     */
    private final int mode;
    private GLSurfaceView glView;
    private FACameraRender render;
    private int outputWidth;
    private int outputHeight;
    /**
     * Mirrors the last value passed to enableFlashLight, so setLight sends a message only when the
     * state really changes.
     */
    private boolean lightOn;
    private boolean previewing;
    private boolean filterEnabled = true;
    private int filterStyle;
    /**
     * Stays null until applyFilter is called, and setFilterEnabled does nothing before then.
     */
    private String filterModel;
    private float filterStrength;

    public CaptureDelegate(Activity activity, Handler.Callback callback, int mode) {
        super(activity, callback);
        this.mode = mode;
    }

    /** The camera picture is drawn in this area: a GLSurfaceView itself, or a GLSurfaceView put into / in place of it. */
    public void setPreviewView(View previewView) {
        // Once a render exists, later calls are ignored, so the render is built once per delegate
        // until release clears it.
        if (previewView == null || render != null) {
            return;
        }
        if (previewView instanceof GLSurfaceView) {
            glView = (GLSurfaceView) previewView;
        } else {
            glView = new GLSurfaceView(getActivity());
            // For a container, the GL view is added as a full-size child on top of its content.
            if (previewView instanceof ViewGroup) {
                ((ViewGroup) previewView).addView(glView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (previewView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) previewView.getParent();
                int index = parent.indexOfChild(previewView);
                ViewGroup.LayoutParams params = previewView.getLayoutParams();
                parent.removeView(previewView);
                parent.addView(glView, index, params);
            }
        }
        render = new FACameraRender(getActivity(), glView, mode);
        render.setFrontCamera(true);
    }

    /** Size (and so ratio) of the pictures takePicture hands on. */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void startPreview() {
        if (render == null) {
            return;
        }
        // Set before resuming so resetPreview knows the preview should be running.
        previewing = true;
        glView.onResume();
        render.onResume(true);
    }

    public void stopPreview() {
        if (render == null) {
            return;
        }
        previewing = false;
        // Turning the torch off before the camera is released resets lightOn and tells the host,
        // but only if the torch was on.
        setLight(false);
        render.onPause();
        render.releaseCamera();
        glView.onPause();
    }

    /** Reopens the camera after the app returns to the foreground. */
    public void resetPreview() {
        // Reopens only if the preview was started and not stopped or released since.
        if (render != null && previewing) {
            render.onResume(true);
        }
    }

    public void switchCamera() {
        if (render == null) {
            return;
        }
        // The torch is turned off before switching, so the new camera starts dark and lightOn
        // stays in step.
        setLight(false);
        render.switchCamera();
    }

    public void toggleLight() {
        setLight(!lightOn);
    }

    public void toggleFlash(boolean on) {
        setLight(on);
    }

    private void setLight(boolean on) {
        if (render == null || lightOn == on) {
            return;
        }
        lightOn = on;
        render.enableFlashLight(on);
        sendMessage(on ? MSG_LIGHT_ON : MSG_LIGHT_OFF);
    }

    public void applyEffectParam(EffectParam param) {
        if (render != null && param != null) {
            render.setBeauty(param.mEffectType, param.value);
        }
    }

    public void applyFilter(int style, String model, float strength) {
        filterStyle = style;
        filterModel = model;
        filterStrength = strength;
        // While the filter is disabled, the values are only cached; setFilterEnabled(true) draws
        // them later.
        if (render != null && filterEnabled) {
            render.setFilter(style, model, strength);
        }
    }

    /** Off keeps the chosen filter but draws it at strength 0; on draws it again. */
    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
        if (render != null && filterModel != null) {
            render.setFilter(filterStyle, filterModel, enabled ? filterStrength : 0f);
        }
    }

    public void applyBeautyMakeup(BeautyMakeupItem item) {
        if (render != null && item != null) {
            render.setMakeUp(item);
        }
    }

    public void takePicture(final CaptureCallback callback) {
        if (render == null || callback == null) {
            return;
        }
        render.captureImage(new CaptureCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                callback.onResult(cropToOutput(bitmap));
            }
        });
    }

    private Bitmap cropToOutput(Bitmap bitmap) {
        if (bitmap == null || outputWidth <= 0 || outputHeight <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        // The full width is kept and the height is fitted to the output ratio, using long
        // arithmetic to avoid int overflow. For example, a 1080x1920 frame with a 500x500 output
        // gives cropH = 1080, a 1080x1080 crop at y = 420.
        int cropH = (int) ((long) w * outputHeight / outputWidth);
        // If the output is taller than the frame, the full height is kept instead. For example,
        // 1080x1920 with 1080x2400 gives cropH = 1920 and cropW = 864, at x = 108.
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * outputWidth / outputHeight);
        }
        // If the ratios already match, the frame is returned as it is, with no copy.
        if (cropW == w && cropH == h) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    public void release() {
        if (render == null) {
            return;
        }
        previewing = false;
        render.onDestroy();
        // Clearing render makes later calls return early and lets setPreviewView build a new
        // render; glView itself is kept.
        render = null;
    }
}
