/*
 * Runs a hand-gesture engine over camera frames and relays its hand-location, animation and
 * statistics callbacks to a GestureListener. start builds and starts the engine once, using size,
 * maximum count and orientation from the recorder context; until then feedData, resume, setParam
 * and the mode setters do nothing. stop clears the listener and frees the engine, so later
 * callbacks are dropped and the next start builds a new one.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.gesture;

import android.graphics.Rect;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.GestureListener;
import com.zaltatro.dorvatia.allinone.base.handgesture.HandGestureController;

import java.io.File;

public class GestureEffect extends FaceEffect {
    private HandGestureController engine;
    private boolean enabled = false;
    private GestureListener listener = null;
    /**
     * Each callback reads listener when it fires and drops the event if stop has cleared it.
     */
    private final HandGestureController.GestureCallback nativeListener = new HandGestureController.GestureCallback() {
        @Override
        public void setHandLocation(Rect rect, int handId, int type, int key) {
            if (listener != null) {
                listener.onHandInfo(rect,handId,type,key);
            }
        }

        @Override
        public void startAnimation(String filePath) {
            if (listener != null) {
                listener.onStartAnimation(filePath);
            }
        }

        @Override
        public void stopAnimation(boolean bLoop) {
            if (listener != null) {
                listener.onStopAnimation(bLoop);
            }
        }

        @Override
        public void sendStatistics(int command, String filePath) {
            // 上报所在目录名
            if (!TextUtils.isEmpty(filePath)) {
                // Only the parent folder name is reported. Example: /a/b/c/anim.json is cut to
                // /a/b/c, then to c. A path with no separator, or whose only separator is at index
                // 0, reports nothing; a/x.json is cut to a, which has no separator left, so it
                // reports nothing either.
                int index = filePath.lastIndexOf(File.separator);
                if (index > 0) {
                    filePath = filePath.substring(0, index);
                    index = filePath.lastIndexOf(File.separator);
                    if (index >= 0) {
                        filePath = filePath.substring(index + 1);
                        if (listener != null) {
                            listener.onSendStatistics(command, filePath);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void start(String modelPath, GestureListener listener) {
        this.listener = listener;
        // The listener is replaced even when an engine already exists. A failed init releases and
        // nulls the engine, so a later start can try again.
        if (!TextUtils.isEmpty(modelPath) && engine == null) {
            engine = new HandGestureController();
            int maxCount = FALiveRecorder.RecorderContext.getMaxCount();
            int width = FALiveRecorder.RecorderContext.getWidth();
            int height = FALiveRecorder.RecorderContext.getHeight();
            int angle = FALiveRecorder.RecorderContext.getOrientation();
            // enabled keeps this result, and isRunning reports it.
            enabled = engine.init(modelPath, width,height, maxCount, angle);
            if(enabled){
                engine.setCallback(nativeListener);
                engine.start();
            }else{
                engine.release();
                engine = null;
            }
        }
    }

    @Override
    public void stop() {
        listener = null;
        if (engine != null) {
            engine.stop();
            engine.release();
            engine = null;
        }
    }

    @Override
    public void resume() {
        // Restarts an existing engine without re-initializing it; does nothing after stop.
        if (engine != null) {
            engine.start();
        }
    }

    @Override
    public void setParam(int label, String arg) {
        if (engine != null) {
            engine.setLabel(label, arg);
        }
    }

    @Override
    public boolean isRunning() {
        return enabled;
    }

    @Override
    public void feedData(byte[] data, int width, int height) {
        if (engine != null && data != null) {
            engine.detect(data,width,height, 0);
        }
    }

    @Override
    public void setOrientation(int rotationMode) {
        if (engine != null)
            engine.onUserAction(toRotationMode(rotationMode));
    }

    @Override
    public void setMirrorMode(int mode) {
        if (engine != null)
            engine.onEvent(toRotationMode(mode));
    }

    @Override
    public void setRenderMode(int renderMode) {
        if (engine != null)
            engine.onTimeout(toRotationMode(renderMode));
    }

    /**
     * Only 2 passes through; 1 and every other value map to 1, so 0 or 3 both give 1.
     */
    private int toRotationMode(int rotationMode) {
        if (rotationMode == 1) {
            return 1;
        } else if (rotationMode == 2) {
            return 2;
        }
        return 1;
    }
}
