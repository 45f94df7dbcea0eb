/*
 * Supplies a FaceEffect by constructing a new GestureEffect on every call, so each caller gets its
 * own instance.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.factory;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.module.gesture.GestureEffect;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.beauty.FaceEffect;

public class FaceEffectFactory {
    public static FaceEffect create() {
        return new GestureEffect();
    }
}
