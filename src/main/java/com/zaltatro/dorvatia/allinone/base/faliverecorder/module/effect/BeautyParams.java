package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.effect;

/**
 * Where a beauty style id lands in the effect engine: the beauty kind and the index within it.
 */
public class BeautyParams {
    public int kind;
    public int index;
}
