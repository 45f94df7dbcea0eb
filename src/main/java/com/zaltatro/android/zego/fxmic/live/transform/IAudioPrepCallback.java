package com.zaltatro.android.zego.fxmic.live.transform;

/**
 * Takes each recorded audio frame before it is published and returns the frame to send (the
 * same one or a processed copy). The link player hands it on to the mic SDK as its
 * LiveMicApi.AudioPrepCallback.
 */
public interface IAudioPrepCallback {

    byte[] onRecordAudioData(byte[] data, int length, int sampleRate);
}
