package com.zaltatro.dorvatia.allinone.base.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is the kind of scene a native 3D player is created for; it is handed to the
 * native side as it is.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FA3DPlayerType {
}
