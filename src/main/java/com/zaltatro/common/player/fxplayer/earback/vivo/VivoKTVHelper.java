/*
 * Controls vivo karaoke in-ear monitoring by writing "key=value" strings into the system
 * AudioManager parameters, through one lazily created instance per process. isDeviceSupportKaraoke
 * reads the mic-type parameter to decide support. openKTVDevice and closeKTVDevice write 1 or 0 to
 * the mode key, and the other setters write an int to a playback, mic volume, record source or
 * preset key. Every write goes through the private setParameter.
 */
package com.zaltatro.common.player.fxplayer.earback.vivo;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Vivo karaoke (in-ear monitor) control through the vendor's audio parameters. Support is known
 * from the device answering the mic type query.
 */
public class VivoKTVHelper {
    private static final String TAG = "VivoKTVHelper";
    private static volatile VivoKTVHelper sInstance;

    private final AudioManager audioManager;

    private VivoKTVHelper(Context context) {
        // Uses the application context, so the static instance never keeps a caller's Activity
        // alive; the service may still be null, which the methods below check.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Double-checked locking on the volatile field: only the first caller's context builds the
     * instance, and later contexts are ignored.
     */
    public static VivoKTVHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VivoKTVHelper.class) {
                if (sInstance == null) {
                    sInstance = new VivoKTVHelper(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isDeviceSupportKaraoke() {
        if (audioManager == null) {
            return false;
        }
        String value = audioManager.getParameters("vivo_ktv_mic_type");
        Log.i(TAG, "vivo_ktv_mic_type: " + value);
        // A reply that is empty or ends in "=" (the key echoed back with no value) counts as
        // unsupported.
        return !TextUtils.isEmpty(value) && !value.endsWith("=");
    }

    public void openKTVDevice() {
        setParameter("vivo_ktv_mode", 1);
    }

    public void closeKTVDevice() {
        setParameter("vivo_ktv_mode", 0);
    }

    /**
     * 1 plays the mic back to the earphone, 0 stops it.
     */
    public void setPlayFeedbackParam(int feedback) {
        setParameter("vivo_ktv_play_source", feedback);
    }

    /**
     * Mic volume, 0..15.
     */
    public void setMicVolParam(int volume) {
        setParameter("vivo_ktv_volume_mic", volume);
    }

    public void setVoiceOutParam(int voiceOut) {
        setParameter("vivo_ktv_rec_source", voiceOut);
    }

    public void setCustomMode(int mode) {
        setParameter("vivo_ktv_preset_effect", mode);
    }

    private void setParameter(String key, int value) {
        if (audioManager != null) {
            // For example, setMicVolParam(10) sends "vivo_ktv_volume_mic=10"; without an
            // AudioManager nothing is sent.
            audioManager.setParameters(key + "=" + value);
        }
    }
}
