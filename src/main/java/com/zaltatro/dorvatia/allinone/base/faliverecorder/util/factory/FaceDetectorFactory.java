/*
 * Supplies an EffectBase by constructing a new StickerEffect on every call, so callers never share
 * an instance.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.sticker.StickerEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.EffectBase;

public class FaceDetectorFactory {
    public static EffectBase create() {
        return new StickerEffect();
    }
}
