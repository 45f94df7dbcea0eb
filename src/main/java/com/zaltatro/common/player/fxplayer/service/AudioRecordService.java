package com.zaltatro.common.player.fxplayer.service;

/**
 * Thin wrapper: every method forwards straight to native code, and no Java-side state checks guard
 * the call order.
 */
public class AudioRecordService {
    private long mNativeContext = 0L;

    private native void JNI_construct();
    private native void JNI_start(String url, int sampleRate, int channels, int bits);
    private native void JNI_stop();
    private native void JNI_release();

    private AudioRecordServiceListener mListener = null;

    public interface AudioRecordServiceListener {
        void onMessage(int msgType, int param1, int param2, byte[] bytes);
    }

    public AudioRecordService() {
        JNI_construct();
    }

    /**
     * Start Record.
     * @param audioFolder AudioFolder for AudioRecord record.
     * @param sampleRate AudioRecord record sample rate.
     * @param channels AudioRecord record channels
     * @param bits AudioRecord record bits
     */
    public void start(String audioFolder, int sampleRate, int channels, int bits) {
        // audioFolder is handed to the native url parameter unchanged.
        JNI_start(audioFolder, sampleRate, channels, bits);
    }

    /**
     * Stop Record.
     */
    public void stop() {
        JNI_stop();
    }

    /**
     * Release AudioRecordService instance.
     */
    public void release() {
        JNI_release();
    }

    // Callback function from native, must not be modify.
    @SuppressWarnings("unused")
    private void onMessageCallback(int msgType, int param1, int param2, byte[] bytes) {
        if (null != mListener) {
            mListener.onMessage(msgType, param1, param2, bytes);
        }
    }

    public void setListener(AudioRecordServiceListener listener) {
        mListener = listener;
    }
}
