/*
 * Drives the video encoder for vertical-screen streaming on top of the renderer of a
 * VerticalScreenGLSurfaceView. startEncoding creates an EncodeAndSend from CameraConfig, hands it
 * to the renderer and installs a listener that posts frame-loss counts as FrameLostEvent on
 * EventBus2; stopEncoding detaches the listener and stops and drops the encoder. The data callback
 * may be set before or during encoding, and the getters return 0 or null whenever no encoder
 * exists.
 */
package com.zaltatro.dorvatia.modul.verticalscreen.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.common.player.fxplayer.pusher.verticalscreen.VerticalScreen;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.EncDataCB;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.EncodeAndSend;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenGLSurfaceView;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen.VerticalScreenRender;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.modul.verticalscreen.event.FrameLostEvent;
import com.zaltatro.dorvatia.modul.verticalscreen.report.CameraConfig;

public class VerticalStreamDelegate extends LiveViewerBaseDelegate {

    private EncodeAndSend encoder = null;
    private VerticalScreenRender render;
    private boolean started = false;
    private EncDataCB encDataCallback;

    /**
     * Relays each dropped-frame count from the renderer to EventBus2 subscribers.
     */
    private VerticalScreenListener verticalScreenListener = new VerticalScreenListener() {
        @Override
        public void onFrameLost(int i) {
            EventBus2.getDefault().post(new FrameLostEvent(i));
        }
    };
    private CameraConfig config;

    public VerticalStreamDelegate(Activity activity, LiveViewerHelper liveViewerHelper, CameraConfig cameraConfig){
        super(activity, liveViewerHelper);
        config = cameraConfig;
    }

    @Override
    public void onViewCreated(View parent) {
        // The parent passed in must itself be the GL surface view, or this cast throws.
        render = ((VerticalScreenGLSurfaceView)parent).getCameraRenderer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    public void startEncoding(int type) {
        // Guards against building a second encoder while one is running; stopEncoding clears it.
        if (started)
            return;
        started = true;
        encoder = new EncodeAndSend();
        // A callback set earlier through setDataCallback is attached before the encoder starts, so
        // no output is missed.
        if (encDataCallback != null){
            encoder.setDataCB(encDataCallback);
        }
        encoder.startEncoder(type, config.cameraType, config.bitrate, config.encodeWidth,
                config.encodeHeight, config.frameRate, config.gopSize);
        if (render != null){
            // Renderer hookup is skipped if onViewCreated has not run, though the encoder still
            // starts.
            render.setRecoder(encoder);
            render.setListener(verticalScreenListener);
        }

    }

    public void stopEncoding() {
        // Cleared first so startEncoding can run again even if no encoder existed.
        started = false;
        if (render != null) {
            render.setListener(null);
        }
        if (encoder != null) {
            encoder.stopEncoder();
            // Callback detached before the encoder reference is dropped, so it gets no output
            // afterwards.
            encoder.setDataCB(null);
            encoder = null;
        }

    }

    public int getFps(){
        if (encoder != null)
            return encoder.getFps();
        return 0;
    }

    public int getBitrate(){
        if (encoder != null)
            return encoder.getBitrate();
        return 0;
    }

    public int getWidth(){
        if (encoder != null)
            return encoder.getWidth();
        return 0;
    }

    public int getHeight(){
        if (encoder != null)
            return encoder.getHeight();
        return 0;
    }

    public byte[] getSpsPps(){
        return encoder != null ? encoder.getSpsPps() : null;
    }

    public void setVerticalScreen(VerticalScreen verticalScreen){
        if (render != null){
            render.setVerticalScreen(verticalScreen);
        }
    }

    /**
     * endEncoding and finishEncoding both come down to stopEncoding.
     */
    public void endEncoding() {
        stopEncoding();
    }

    public void finishEncoding(){
        endEncoding();
    }

    public void setDataCallback(EncDataCB callback){
        // Stored for future encoders and also applied to a running one.
        encDataCallback = callback;
        if (encoder != null)
            encoder.setDataCB(encDataCallback);
    }


}
