package com.zaltatro.dorvatia.core.modul.user.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Captures the microphone as 16-bit mono PCM at 16 kHz through AudioRecord.
 */
public class AudioRecorderEngine {

    private static final String TAG = "AudioRecorderEngine";

    public static final int SAMPLE_RATE = 16000;
    public static final int CHANNELS = 1;
    public static final int BITS_PER_SAMPLE = 16;

    private AudioRecord audioRecord;
    private int bufferSize;

    /** Opens the microphone and starts capturing; false when it cannot be had (no permission, busy). */
    public synchronized boolean start() {
        if (audioRecord != null) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            return false;
        }
        bufferSize = minSize * 2;
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            Log.w(TAG, "start failed", e);
            return false;
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            return false;
        }
        audioRecord = record;
        return true;
    }

    /** Size of the buffer that read() fills best. */
    public int getBufferSize() {
        return bufferSize;
    }

    /** Reads captured PCM into buffer; the count of bytes read, or a negative value once stopped. */
    public int read(byte[] buffer) {
        AudioRecord record = audioRecord;
        if (record == null) {
            return -1;
        }
        return record.read(buffer, 0, buffer.length);
    }

    /** Bytes of PCM that make up one second. */
    public int getBytesPerSecond() {
        return SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
    }

    public synchronized void stop() {
        if (audioRecord == null) {
            return;
        }
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            // Never got to record: nothing to stop.
        }
        audioRecord.release();
        audioRecord = null;
    }
}
