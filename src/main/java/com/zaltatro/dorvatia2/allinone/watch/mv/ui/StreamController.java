/*
 * Plays a room's live stream into the anchor view when that view is a TextureView. startStream
 * creates the stream on first use, binds a Surface from the view's texture, then starts play.
 * pause stops play, while resume and a regained network start it again with the stored room id and
 * layout. onDestroy stops the stream, releases its render and the stream, and then releases the
 * Surface.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.NetworkInfo;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.impl.LiveStreamImpl;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;

/**
 * 流播放视图: plays the live stream of the MV actor's room beside the MV, drawn into the anchor
 * view when it is a TextureView. A live stream cannot pause: pause stops it, resume pulls it again.
 */
public class StreamController extends MvBaseDelegate {
    private LiveStreamImpl stream;
    private long roomId;
    private int layout;
    private Surface surface;

    public StreamController(Activity activity, MvCallback callback) {
        super(activity, callback);
    }

    public void startStream(long roomId, int layout) {
        this.roomId = roomId;
        this.layout = layout;
        if (stream == null) {
            stream = new LiveStreamImpl(false, false);
            // The Surface is bound only when the stream is created; if the texture is not ready
            // then, no render is attached.
            bindSurface();
        }
        // Runs on every call, so calling it again on a live stream switches it to the new room.
        stream.startPlay(roomId, layout);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void bindSurface() {
        if (!(view instanceof TextureView)) {
            return;
        }
        TextureView textureView = (TextureView) view;
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (texture != null) {
            surface = new Surface(texture);
            stream.initNewRender(surface, textureView.getWidth(), textureView.getHeight());
        }
    }

    public boolean isPlaying() {
        return stream != null && stream.isPlaying();
    }

    public void pause() {
        if (stream != null) {
            stream.stopPlay();
        }
    }

    public void resume() {
        // roomId stays 0 until startStream runs, so this does nothing before a first start.
        if (stream != null && roomId > 0) {
            stream.startPlay(roomId, layout);
        }
    }

    /** Pulls the stream again once a network is back and the page is not stopped. */
    public void onNetworkChanged(NetworkInfo info) {
        // Needs a connected network, a page that is not stopped (the inherited flag), and a stream
        // that is not already playing, so a running stream is never restarted.
        if (info != null && info.isConnected() && !stopped && !isPlaying()) {
            resume();
        }
    }

    public void stopStream() {
        if (stream != null) {
            stream.stopPlay();
        }
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stream != null) {
            stream.stopPlay();
            // The render and the stream are released before the Surface they draw into is released
            // below.
            stream.releaseNewRender();
            stream.release();
            stream = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
