package com.zaltatro.common.player.fxplayer.earback.xiaomiSdk;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

/**
 * Xiaomi karaoke (in-ear monitor) control through the vendor's audio parameters: the device
 * reports whether it supports karaoke and which apps may use it.
 */
public class KaraokeMediaHelper {
    private final AudioManager audioManager;

    public KaraokeMediaHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isDeviceSupportKaraoke() {
        if (audioManager == null) {
            return false;
        }
        String value = audioManager.getParameters("audio_karaoke_support");
        return "audio_karaoke_support=true".equals(value);
    }

    /**
     * Whether the device lists the package among the apps allowed to use karaoke.
     */
    public boolean isAppSupportKaraoke(String packageName) {
        if (audioManager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        String value = audioManager.getParameters("audio_karaoke_applist");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int index = value.indexOf('=');
        String list = index >= 0 ? value.substring(index + 1) : value;
        for (String name : list.split(",")) {
            if (packageName.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    public void openKTVDevice() {
        setParameter("audio_karaoke_ktvmode", 1);
    }

    public void closeKTVDevice() {
        setParameter("audio_karaoke_ktvmode", 0);
    }

    /**
     * 1 plays the mic back to the earphone, 0 stops it.
     */
    public void setPlayFeedbackParam(int feedback) {
        setParameter("audio_karaoke_enable", feedback);
    }

    public void setMicVolParam(int volume) {
        setParameter("audio_karaoke_volume", volume);
    }

    private void setParameter(String key, int value) {
        if (audioManager != null) {
            audioManager.setParameters(key + "=" + value);
        }
    }
}
