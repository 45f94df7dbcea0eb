/*
 * One speaker flag and one listener list are shared across the process. switchSpeaker flips the
 * flag, applies it to the system AudioManager in communication mode, then calls onModeChanged on
 * each listener. getSpeakerMode derives its answer from the flag, unless a wired or Bluetooth
 * route is active. The flag starts false, so the first switch turns the speaker on.
 * onDeviceChanged is never called by this class.
 */
package com.zaltatro.dorvatia.modul.msgcenter.helper;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sound output of the IM voice call. getSpeakerMode answers MODE_SPEAKER (1) with the speaker on,
 * AudioManager.MODE_IN_COMMUNICATION with the earpiece, and AudioManager.MODE_NORMAL while a
 * headset takes the sound. switchSpeaker toggles speaker and earpiece and tells the listeners.
 */
public class AudioManagerHelper {

    public static final int MODE_SPEAKER = 1;

    public interface OnAudioChangeListener {
        void onModeChanged();

        void onDeviceChanged();
    }

    /**
     * volatile lets the unsynchronised first null check in getInstance see a fully built instance.
     */
    private static volatile AudioManagerHelper instance;

    /**
     * Copy-on-write lets switchSpeaker iterate while a listener adds or removes itself from inside
     * onModeChanged.
     */
    private final List<OnAudioChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean speakerOn;

    public static AudioManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AudioManagerHelper.class) {
                if (instance == null) {
                    instance = new AudioManagerHelper();
                }
            }
        }
        return instance;
    }

    public void addListener(OnAudioChangeListener listener) {
        // The contains check keeps duplicates out, so a listener added twice is still called once
        // per switch.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnAudioChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public int getSpeakerMode() {
        AudioManager audioManager = getAudioManager(AppContextHolder.getContext());
        // A headset or Bluetooth route overrides the flag: MODE_NORMAL comes back even when
        // speakerOn is true. Without a context the manager is null, and only the flag decides.
        if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()
                || audioManager.isBluetoothScoOn())) {
            return AudioManager.MODE_NORMAL;
        }
        return speakerOn ? MODE_SPEAKER : AudioManager.MODE_IN_COMMUNICATION;
    }

    public void switchSpeaker(Context context) {
        AudioManager audioManager = getAudioManager(context);
        if (audioManager == null) {
            return;
        }
        // A null context returns before this line, leaving both the flag and the listeners
        // untouched.
        speakerOn = !speakerOn;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerOn);
        for (OnAudioChangeListener listener : listeners) {
            listener.onModeChanged();
        }
    }

    private static AudioManager getAudioManager(Context context) {
        if (context == null) {
            return null;
        }
        // Going through the application context keeps the caller's activity out of the system
        // service lookup.
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
