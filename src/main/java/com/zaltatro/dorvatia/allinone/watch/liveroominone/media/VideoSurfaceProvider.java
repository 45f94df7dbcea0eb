/*
 * Exposes a stream's controller along with its TextureView, SurfaceView and root view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

public interface VideoSurfaceProvider {
    StreamController getStreamController();

    TextureView getTextureView();

    SurfaceView getSurfaceView();

    View getRootView();
}
