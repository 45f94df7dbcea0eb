// Stand-in for Huawei AudioKit (com.huawei.multimedia.audiokit.interfaces.HwAudioKit): the audio kit service is not on this device, so initialize reports it missing.
package com.huawei.multimedia.audiokit.interfaces;

import android.content.Context;

public class HwAudioKit {
    /** Result code: the audio kit service is not installed. */
    public static final int AUDIO_KIT_SERVICE_NOT_INSTALLED = 2;

    public enum FeatureType {
        HWAUDIO_FEATURE_KARAOKE
    }

    private final Context context;
    private final IAudioKitCallback callback;

    public HwAudioKit(Context context, IAudioKitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initialize() {
        if (callback != null) {
            callback.onResult(AUDIO_KIT_SERVICE_NOT_INSTALLED);
        }
    }

    public boolean isFeatureSupported(FeatureType type) {
        return false;
    }

    public <T> T createFeature(FeatureType type) {
        return null;
    }

    public void destroy() {
    }
}
