package com.zaltatro.dorvatia.allinone.base.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is an effect level of the native 3D player (1 is the light level, which the
 * player runs at 20 fps by default; the other levels at 40).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FA3DPlayerEffectLevel {
}
