// Stand-in for Flutter embedding (io.flutter.embedding.android.FlutterView): a frame holding the render surface, bound to one engine at a time.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        this(context, new FlutterSurfaceView(context));
    }

    public FlutterView(Context context, FlutterSurfaceView surfaceView) {
        super(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the engine reference; unlike Flutter, no renderer, text input or accessibility
     * is wired to the surface.
     */
    public void attachToFlutterEngine(FlutterEngine engine) {
        if (flutterEngine != null && flutterEngine != engine) {
            detachFromFlutterEngine();
        }
        flutterEngine = engine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    public boolean isAttachedToFlutterEngine() {
        return flutterEngine != null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
