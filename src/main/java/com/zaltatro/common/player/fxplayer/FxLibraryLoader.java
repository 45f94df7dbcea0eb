/*
 * Loads the player's native libraries once per process and then runs one-time native setup.
 * loadLibrary loads each name in libs in array order. It uses the LoadLibs hook from
 * setLoadLibsInterface when one is set, otherwise System.loadLibrary. It then initialises the live
 * and MV JNI layers and pushes audio settings through CommonParamSetting. After a success every
 * later call returns at once, so a hook set after that point is never consulted.
 */
package com.zaltatro.common.player.fxplayer;

import android.os.Environment;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.player.live.FxLivePlayerJNI;
import com.zaltatro.common.player.fxplayer.player.mv.FxMvPlayerJNI;

public class FxLibraryLoader {

    private static String TAG = "FxPlayer/LiblaryLoader";

    private static final int LOAD_LIBRARY_STATUS_NONE = 0;
    private static final int LOAD_LIBRARY_STATUS_SUCCESS = 1;
    private static final int LOAD_LIBRARY_STATUS_FAIL = -1;
    /**
     * Only SUCCESS short-circuits, so after FAIL the next call tries the whole list again.
     */
    private static int loadLibraryStatus = LOAD_LIBRARY_STATUS_NONE;
    private static LoadLibs loadLibs = null;

    private static final String libs[] = {"fdk-aac", "x264", "srt"
            , "rtmp", "mp3lame", "ffmpeg", "liveutil", "fx_connection", "fxplayer"};

    public static boolean loadLibrary() {
        if (loadLibraryStatus == LOAD_LIBRARY_STATUS_SUCCESS) {
            return true;
        }

        synchronized (FxLibraryLoader.class) {
            // Another thread may have finished loading and native init while this one waited.
            if (loadLibraryStatus == LOAD_LIBRARY_STATUS_SUCCESS) {
                return true;
            }
            if (loadLibraryStatus != LOAD_LIBRARY_STATUS_SUCCESS) {
                try {
                    for (String lib : libs) {
                        if (loadLibs != null) {
                            // A hook returning false is turned into UnsatisfiedLinkError so both
                            // loading paths share the failure branch below; the first failure
                            // stops the loop.
                            boolean result = loadLibs.loadLibrary(lib);
                            if (!result) {
                                throw new UnsatisfiedLinkError();
                            }
                        } else {
                            System.loadLibrary(lib);
                        }
                        Log.d(TAG, "tryLoadLocalLibs:   " + lib);
                    }
                    // Stored before native init because CommonParamSetting calls back into
                    // loadLibrary through setDeviceType; with SUCCESS already set, that nested
                    // call returns true at once instead of loading again.
                    loadLibraryStatus = LOAD_LIBRARY_STATUS_SUCCESS;
                } catch (UnsatisfiedLinkError l) {
                    Log.e(TAG, "tryLoadLocalLibs: ", l);
                    l.printStackTrace();
                    loadLibraryStatus = LOAD_LIBRARY_STATUS_FAIL;
                    return false;
                }
            }

            FxLivePlayerJNI.JNI_native_init(Environment.getExternalStorageDirectory() + "/dorvatia");
            FxMvPlayerJNI.JNI_native_init();

            CommonParamSetting.setAudioLowLatancyInfo();

            loadLibraryStatus = LOAD_LIBRARY_STATUS_SUCCESS;
            return true;
        }
    }

    public interface LoadLibs{
        boolean loadLibrary(String libName);
    }

    /**
     * Has effect only if called before the first successful loadLibrary.
     */
    public static void setLoadLibsInterface(LoadLibs loadLibs){
        FxLibraryLoader.loadLibs = loadLibs;
    }
}
