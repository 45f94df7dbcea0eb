// Stand-in for Flutter embedding (io.flutter.embedding.android.FlutterSurfaceView): the surface a FlutterView draws on.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    private final boolean renderTransparently;

    public FlutterSurfaceView(Context context) {
        this(context, false);
    }

    /**
     * Registers no SurfaceHolder callback, so no renderer gets this surface, unlike Flutter's
     * view.
     */
    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
        this.renderTransparently = renderTransparently;
        if (renderTransparently) {
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            setZOrderOnTop(true);
        }
    }
}
