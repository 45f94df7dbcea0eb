/*
 * Reads the device's audio output settings and passes them to native code. setAudioLowLatancyInfo
 * takes the sample rate and frames per buffer from AudioManager. It derives a playback buffer size
 * from the AudioTrack minimum plus a margin that depends on the audio features present, and stores
 * it for getAudioBufferSize. It then sends all three values through JNI, after first passing
 * DeviceInfo's mobile type to native code. It needs SystemUtil to hold a context and the native
 * libraries to be loadable.
 */
package com.zaltatro.common.player.fxplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

public class CommonParamSetting {
    /**
     * Stays 0 below Android 4.2, when no context is available, or when an exception ends the
     * method before the size is computed.
     */
    private static int s_AudioBufferSize = 0;
    private static boolean audioSettinged = false;

    public static native void JNI_setAudioLowLatancyInfo(int sampleRate, int framePerBuffer, int bufferSize);

    public static native void JNI_setDeviceType(int type);

    public static void setAudioLowLatancyInfo() {
        try {
            // Fallbacks used only when no AudioManager is returned; a property that fails to parse
            // throws, and the empty catch ends the method before anything reaches native code.
            int sampleRate = 44100;
            int framePerBuffer = 256;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context context = SystemUtil.getInstance().getContext();
                if (context == null) {
                    return;
                }
                // Goes through setDeviceType, which loads the native libraries first and drops the
                // type if loading fails.
                setDeviceType(DeviceInfo.getMobileType(context));
                //检查低延迟
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    sampleRate = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE));
                    framePerBuffer = Integer.parseInt(am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER));
                }

                int channel = AudioFormat.CHANNEL_OUT_MONO | AudioFormat.CHANNEL_OUT_STEREO;
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);

                boolean hasLowLatencyFeature = context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_AUDIO_LOW_LATENCY);

                boolean hasProFeature = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasProFeature = context.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_AUDIO_PRO);
                }

                // 在最小缓冲区之上按毫秒数追加缓冲
                if (hasProFeature) {
                    // The margin is milliseconds times the bytes per millisecond of 16-bit
                    // two-channel audio. At 48000 Hz that is 192 bytes/ms, which adds 3840 bytes
                    // with the pro feature, 8640 with low latency, 21120 up to Android 8.1 and
                    // 15360 otherwise.
                    s_AudioBufferSize = minBufferSize + 20 * (sampleRate * 2 * 2 / 1000);
                } else if (hasLowLatencyFeature) {
                    s_AudioBufferSize = minBufferSize + 45 * (sampleRate * 2 * 2 / 1000);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    s_AudioBufferSize = minBufferSize + 110 * (sampleRate * 2 * 2 / 1000);
                } else {
                    s_AudioBufferSize = minBufferSize + 80 * (sampleRate * 2 * 2 / 1000);
                }

                Log.i("FxPlayer", "hasLowLatencyFeature:" + hasLowLatencyFeature + " hasProFeature:" + hasProFeature);

                JNI_setAudioLowLatancyInfo(sampleRate, framePerBuffer, s_AudioBufferSize);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns without sending the type when the libraries cannot be loaded.
     */
    private static void setDeviceType(int type) {
        if (!FxLibraryLoader.loadLibrary()) {
            return;
        }

        JNI_setDeviceType(type);
    }

    public static int getAudioBufferSize() {
        return s_AudioBufferSize;
    }
}
