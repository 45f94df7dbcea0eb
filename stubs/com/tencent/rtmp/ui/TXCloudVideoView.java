// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui.TXCloudVideoView): the view a remote or local video is drawn in.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Renders no video itself; it shows only a SurfaceView passed to the constructor.
 */
public class TXCloudVideoView extends FrameLayout {
    private SurfaceView surfaceView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        this.surfaceView = surfaceView;
        if (surfaceView != null) {
            addView(surfaceView);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
