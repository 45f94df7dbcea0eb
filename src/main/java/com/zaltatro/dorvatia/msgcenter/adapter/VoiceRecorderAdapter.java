/*
 * The recorder and its output file are the state every method shares. Start sets both, getCurDB
 * reads the recorder while it exists, and stop or destroy release the recorder and delete the
 * file. A new start only succeeds after the previous recording was ended by stop or destroy. Every
 * method that touches this state locks on the adapter, but stop calls its callback after leaving
 * the lock.
 */
package com.zaltatro.dorvatia.msgcenter.adapter;

import android.content.Context;
import android.media.MediaRecorder;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDbEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the voice messages of the private chat: the microphone is recorded as AAC into a
 * temporary file, the current level can be read while recording, and stopping hands the
 * recorded bytes to the callback (null when nothing could be recorded).
 */
public class VoiceRecorderAdapter implements MsgDbEngine {

    private static final String TAG = "VoiceRecorderAdapter";

    private MediaRecorder recorder;
    private File outputFile;

    @Override
    public synchronized boolean start() {
        // A second start while recording returns false and leaves the running recording as it is.
        if (recorder != null) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        // Every recording reuses one fixed cache file name, so a file left from an earlier
        // recording is deleted first.
        outputFile = new File(context.getCacheDir(), "im_voice_record.aac");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs the source, format and encoder set in this order, and all settings
        // made before prepare. A wrong order or a busy microphone throws a RuntimeException, which
        // the catch turns into a false result.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(16000);
            mediaRecorder.setAudioEncodingBitRate(32000);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            AppLog.error(TAG, "start failed", e);
            // The failed recorder has not been stored in the field yet, so it must be released
            // here or nothing would release it.
            mediaRecorder.release();
            return false;
        }
        // The recorder is stored only after start succeeded, so a non-null recorder means a
        // recording is running.
        recorder = mediaRecorder;
        return true;
    }

    /** The current input level in decibels (0 to about 90); 0 while not recording. */
    @Override
    public synchronized int getCurDB() {
        if (recorder == null) {
            return 0;
        }
        int amplitude;
        try {
            amplitude = recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
        // getMaxAmplitude gives the peak since the previous call. For example, 1000 gives 20 * 3 =
        // 60, and 32767 gives 90. Amplitudes of 0 or 1 return 0, which avoids taking the log of
        // zero.
        return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
    }

    @Override
    public synchronized void destroy() {
        releaseRecorder();
        if (outputFile != null) {
            outputFile.delete();
            outputFile = null;
        }
    }

    @Override
    public void stop(DataCallback callback) {
        byte[] data = null;
        synchronized (this) {
            if (recorder != null) {
                boolean stopped = true;
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // Stopped right after start: no audio was written.
                    stopped = false;
                }
                // The recorder is released whether or not stop succeeded, so the microphone is
                // freed even after a failed stop.
                releaseRecorder();
                if (stopped && outputFile != null) {
                    data = readAll(outputFile);
                }
            }
            // The file is deleted even when no recorder was running, so no recording is left in
            // the cache after stop.
            if (outputFile != null) {
                outputFile.delete();
                outputFile = null;
            }
        }
        // The callback runs outside the lock. data is null when nothing was recording, stop
        // failed, or the file was empty or could not be read.
        if (callback != null) {
            callback.onData(data);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private static byte[] readAll(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer starts at the file length, but at least 1024 bytes, so most files fit
            // without the buffer growing.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 1024));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An empty file counts as no recording and yields null.
            return out.size() > 0 ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // Reading is done; a failed close loses nothing.
                }
            }
        }
    }
}
