/*
 * Applies the native virtual effect (effect id 15) to a frame, using landmarks converted to engine
 * face info, and forwards path and enable changes from the state listener to the engine.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect;

import android.content.Context;

import com.zaltatro.beauty.KuGouFaceInfo;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.StateListener;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.landmark.LandmarkSet;

/**
 * 虚拟特效
 */
public class VirtualEffect extends BaseEffect implements StateListener {

    public VirtualEffect(Context context) {
        super(context, 15);
    }

    @Override
    public int processTexture(int texIn, int width, int height, int texOut, LandmarkSet lms) {
        // Passes the input through untouched until the base effect is initialized.
        if (!initialized){
            return texIn;
        }
        KuGouFaceInfo faceInfo = toFaceInfo(lms);
        int texTemp = beauty.VirtualEffectRender(texIn, width, height, faceInfo);
        // A texOut of -1 means no target, so the engine's own texture is returned without drawing.
        if(texOut == -1) {
            return texTemp;
        }else {
            beauty.KuGouDrawOnTexture(texTemp, width, height, texOut);
            return texOut;
        }
    }

    @Override
    public void onPathChanged(String path) {
        // Path and enable changes that arrive before initialization are dropped by this class.
        if (!initialized){
            return;
        }
        beauty.SetVirtualEffectPath(path, 8);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!initialized){
            return;
        }
        beauty.SetVirtualEffectEnable(8, enabled);
    }
}
