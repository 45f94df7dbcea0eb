package com.zaltatro.dorvatia.core.audio;

import android.content.Context;

import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.huawei.multimedia.audiokit.interfaces.IAudioKitCallback;
import com.zaltatro.common.app.AppContext;

/**
 * One connection to Huawei's audio kit for the process: tells whether the device offers the
 * karaoke (in-ear monitoring) feature. The kit is connected on the first question and freed by
 * release(); the next question connects again.
 */
public final class HwAudioHelper {
    /** The kit's result when its service is connected. */
    private static final int RESULT_SERVICE_CONNECTED = 0;

    private static volatile HwAudioHelper instance;

    private HwAudioKit audioKit;
    private volatile boolean serviceConnected;

    private HwAudioHelper() {
    }

    public static HwAudioHelper getInstance() {
        if (instance == null) {
            synchronized (HwAudioHelper.class) {
                if (instance == null) {
                    instance = new HwAudioHelper();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isSupported() {
        if (audioKit == null) {
            Context context = AppContext.getContext();
            if (context == null) {
                return false;
            }
            audioKit = new HwAudioKit(context, new IAudioKitCallback() {
                @Override
                public void onResult(int result) {
                    serviceConnected = result == RESULT_SERVICE_CONNECTED;
                }
            });
            audioKit.initialize();
        }
        return serviceConnected && audioKit.isFeatureSupported(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
    }

    public synchronized void release() {
        if (audioKit != null) {
            audioKit.destroy();
            audioKit = null;
        }
        serviceConnected = false;
    }
}
