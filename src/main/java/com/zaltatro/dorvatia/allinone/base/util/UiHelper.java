package com.zaltatro.dorvatia.allinone.base.util;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Follows the surface of a SurfaceView for a native renderer: tells the render callback when the
 * surface is there (or changed), its size, and when it goes. The renderer draws only while
 * {@link #isReadyToRender()}.
 */
public class UiHelper {

    /** Whether a lost rendering context is checked for; the SurfaceView path has nothing to check. */
    public enum ContextErrorPolicy {
        CHECK,
        DONT_CHECK
    }

    public interface RenderCallback {
        void onNativeWindowChanged(Surface surface);

        void onDetachedFromSurface();

        void onResized(int width, int height);
    }

    private final ContextErrorPolicy policy;
    private RenderCallback renderCallback;
    private boolean opaque = true;
    private boolean enableZOrder;
    private SurfaceView surfaceView;
    private Surface surface;

    private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            createSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // a changed holder may carry a new surface
            if (holder.getSurface() != surface) {
                createSurface(holder.getSurface());
            }
            if (renderCallback != null) {
                renderCallback.onResized(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroySurface();
        }
    };

    public UiHelper(ContextErrorPolicy policy) {
        this.policy = policy;
    }

    public ContextErrorPolicy getContextErrorPolicy() {
        return policy;
    }

    public void setRenderCallback(RenderCallback callback) {
        this.renderCallback = callback;
    }

    /** false: the view is translucent, what is behind it shows through where nothing is drawn. */
    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    /** true: the surface is placed over the window's other surfaces (media overlay). */
    public void setEnableZOrder(boolean enableZOrder) {
        this.enableZOrder = enableZOrder;
    }

    public boolean isReadyToRender() {
        return surface != null && surface.isValid();
    }

    public void attachTo(SurfaceView view) {
        if (view == surfaceView) {
            return;
        }
        detach();
        surfaceView = view;
        if (!opaque) {
            view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            view.getHolder().setFormat(PixelFormat.OPAQUE);
        }
        if (enableZOrder) {
            view.setZOrderMediaOverlay(true);
        }
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(holderCallback);
        // the surface may already be there
        Surface current = holder.getSurface();
        if (current != null && current.isValid()) {
            createSurface(current);
            if (renderCallback != null && holder.getSurfaceFrame() != null) {
                renderCallback.onResized(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
            }
        }
    }

    public void detach() {
        destroySurface();
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(holderCallback);
            surfaceView = null;
        }
    }

    private void createSurface(Surface newSurface) {
        surface = newSurface;
        if (renderCallback != null) {
            renderCallback.onNativeWindowChanged(newSurface);
        }
    }

    private void destroySurface() {
        if (surface == null) {
            return;
        }
        surface = null;
        if (renderCallback != null) {
            renderCallback.onDetachedFromSurface();
        }
    }
}
