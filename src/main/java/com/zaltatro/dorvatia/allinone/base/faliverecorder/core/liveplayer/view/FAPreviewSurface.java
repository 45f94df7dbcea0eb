package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;

/**
 * The GL view the camera preview is shown on: the frames the recorder queues go to its
 * FAPreviewRenderer while rendering is enabled.
 */
public class FAPreviewSurface extends GLSurfaceView {

    private FAPreviewRenderer previewRenderer;
    private volatile boolean renderEnabled;

    public FAPreviewSurface(Context context) {
        super(context);
    }

    public FAPreviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        previewRenderer = renderer instanceof FAPreviewRenderer ? (FAPreviewRenderer) renderer : null;
    }

    /** Whether queued frames reach the renderer; off, they are dropped. */
    public void enableRender(boolean enable) {
        renderEnabled = enable;
    }

    /** A width x height RGBA frame for the renderer; the caller asks for the redraw. */
    public void queueBuffer(ByteBuffer buffer, int width, int height) {
        FAPreviewRenderer renderer = previewRenderer;
        if (renderEnabled && renderer != null) {
            renderer.queueBuffer(buffer, width, height);
        }
    }
}
