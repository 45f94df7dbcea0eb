/*
 * Adapts a gender detector to the effect-base interface: load initializes it from a file path and
 * config, processFrame feeds it images with landmarks, and getDetectResult and isReady read its
 * state. Every call is forwarded only while the detector exists. release frees and nulls it, after
 * which calls do nothing, results are null and isReady is false.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.sticker;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.EffectBase;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.EffectConfig;
import com.zaltatro.dorvatia.allinone.base.gender.detection.GenderDetector;

import java.nio.ByteBuffer;

public class StickerEffect extends EffectBase {
    private GenderDetector engine = null;

    public StickerEffect(){
        engine = new GenderDetector();
    }

    @Override
    public void load(String filePath, EffectConfig config) {
        if(engine != null)
            engine.init(filePath,config);
    }

    @Override
    public void setActive(boolean active) {
        if(engine != null)
            engine.setEnabled(active);
    }

    @Override
    public void setPaused(boolean paused) {
        if(engine != null)
            engine.setPaused(paused);
    }

    @Override
    public void setInitGender(boolean female) {
        if(engine != null)
            engine.setInitialGender(female);
    }

    @Override
    public void processFrame(ByteBuffer image, LandmarkSet lms, int width, int height) {
        if(engine != null)
            engine.detect(image, lms,width,height);
    }

    /**
     * Returns null once release has dropped the detector.
     */
    @Override
    public boolean[] getDetectResult() {
        if(engine != null)
            return engine.getGenders();
        else
            return null;
    }

    @Override
    public boolean isReady() {
        if(engine != null)
            return engine.isReady();
        else
            return false;
    }

    @Override
    public void release() {
        if(engine != null) {
            engine.release();
            engine = null;
        }
    }
}
