package com.zaltatro.common.player.fxplayer.player.mv;

/**
 * Java side of the native MV player library: process-wide init.
 */
public class FxMvPlayerJNI {

    public static native void JNI_native_init();
}
