/*
 * Entry point that hands a context to SystemUtil and optionally loads the native libraries, plus
 * static switches for debug mode and the library-loading hook.
 */
package com.zaltatro.common.player.fxplayer;

import android.content.Context;

public class SdkManager {
    private static boolean isDebug = false;
    /**
     * Must run before CommonParamSetting or NativeAudioTrack read SystemUtil's context; with
     * loadLibs false it returns true without loading anything.
     */
    public static boolean init(Context context, boolean loadLibs) {
        SystemUtil.getInstance().init(context);
        return loadLibs ? FxLibraryLoader.loadLibrary() : true;
    }

    public static void release(){
        SystemUtil.release();
    }

    public static void enableDebug(boolean enable) {
        isDebug = enable;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setLoadLibsInterface(FxLibraryLoader.LoadLibs loadLibs){
        FxLibraryLoader.setLoadLibsInterface(loadLibs);
    }
}
