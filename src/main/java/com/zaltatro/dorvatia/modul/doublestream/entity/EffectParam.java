package com.zaltatro.dorvatia.modul.doublestream.entity;

/**
 * One beauty or deform effect for the camera renderer: the effect type (1001.. as the renderer
 * numbers them) and its strength, 0 to 1.
 */
public class EffectParam {
    public int mEffectType;
    public float value;

    public EffectParam(int effectType, float value) {
        this.mEffectType = effectType;
        this.value = value;
    }
}
