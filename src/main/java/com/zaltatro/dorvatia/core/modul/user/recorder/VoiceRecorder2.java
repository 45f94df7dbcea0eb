package com.zaltatro.dorvatia.core.modul.user.recorder;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.core.modul.user.recorder.encoder.AudioEncoder;

/**
 * Records the microphone into one file: the engine captures, the encoder writes, a worker thread
 * moves the audio between them. Each start overwrites the file; the listener hears the length
 * recorded so far on the main thread, about every 100 ms.
 */
public class VoiceRecorder2 {

    private static final long PROGRESS_STEP_MS = 100;

    private final String filePath;
    private final AudioRecorderEngine engine;
    private final AudioEncoder encoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VoiceRecorderListener listener;
    private volatile boolean running;
    private Thread worker;

    public VoiceRecorder2(String filePath, AudioRecorderEngine engine, AudioEncoder encoder) {
        this.filePath = filePath;
        this.engine = engine;
        this.encoder = encoder;
    }

    public void setListener(VoiceRecorderListener listener) {
        this.listener = listener;
    }

    /** Starts a new recording; false when the microphone or the file cannot be opened. */
    public synchronized boolean start() {
        if (running) {
            if (worker != null && worker.isAlive()) {
                return true;
            }
            stop();
        }
        if (!engine.start()) {
            return false;
        }
        if (!encoder.open(filePath, AudioRecorderEngine.SAMPLE_RATE, AudioRecorderEngine.CHANNELS,
                AudioRecorderEngine.BITS_PER_SAMPLE)) {
            engine.stop();
            return false;
        }
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "VoiceRecorder2");
        worker.start();
        return true;
    }

    private void record() {
        byte[] buffer = new byte[Math.max(engine.getBufferSize(), 1024)];
        long bytes = 0;
        long reportedMs = 0;
        int bytesPerSecond = engine.getBytesPerSecond();
        while (running) {
            int n = engine.read(buffer);
            if (n < 0) {
                break;
            }
            if (n == 0) {
                continue;
            }
            if (!encoder.encode(buffer, n)) {
                break;
            }
            bytes += n;
            long passMs = bytes * 1000 / bytesPerSecond;
            if (passMs - reportedMs >= PROGRESS_STEP_MS) {
                reportedMs = passMs;
                postProgress(passMs);
            }
        }
        // Still running: the microphone or the file failed, not stop().
        if (running) {
            postError();
        }
    }

    private void postProgress(final long passMs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A step that arrives after stop belongs to the finished recording.
                if (running && listener != null) {
                    listener.onProgress(passMs);
                }
            }
        });
    }

    private void postError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running && listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /** Ends the recording and completes the file; does nothing while not recording. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        // The worker ends after its current read; only then are the microphone and file closed.
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        engine.stop();
        encoder.close();
    }
}
