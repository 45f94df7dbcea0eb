// Stand-in for Megvii FaceID liveness SDK (com.megvii.lv5.sdk.manager.MegLiveManager): no liveness detector here, so the pre-detect step fails.
package com.megvii.lv5.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MegLiveManager {
    /** Pre-detect code when the detector is not available on this device. */
    public static final int CODE_NOT_AVAILABLE = 4200;
    private static MegLiveManager sInstance;

    public static synchronized MegLiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new MegLiveManager();
        }
        return sInstance;
    }

    public void startDetect(Context context, final MegLiveDetectConfig config, final MegLiveDetectListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPreDetectFinish(CODE_NOT_AVAILABLE, "DEVICE_NOT_SUPPORT");
            }
        });
    }
}
