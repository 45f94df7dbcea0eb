/*
 * Wraps a native voice recorder that returns its recording as AAC data when stopped. stop() runs
 * the native stop on a new thread and gives the bytes to a callback there. A destroy() during that
 * stop is put off until the stop thread finishes, and cancels the callback if it has not yet been
 * taken.
 */
package com.zaltatro.common.player.fxplayer.pusher;

public class VoiceRecorder {

    private static final String TAG = "TAG:VoiceRecorder = ";
    private long mNativeContext;
    private boolean mWaitDestroy = false;
    private boolean mStopping = false;
    private VoiceRecorderCallback mCallback;

    public VoiceRecorder(int bitRate, int sampleRate, int channels) {
        vr_init(bitRate, sampleRate, channels);
    }

    public VoiceRecorder() {
        // Passes 8000 as the bit rate, 12000 as the sample rate and 1 as the channel count.
        this(8000, 12000, 1);
    }

    public boolean start() {
        return vr_start();
    }

    /**
     * Returns at once; the callback runs later on the new thread, not on the caller's thread.
     */
    public void stop(final VoiceRecorderCallback callback) {
        synchronized (this) {
            mCallback = callback;
            mStopping = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = vr_stop();
                VoiceRecorderCallback cb;
                // The callback is taken and cleared under the lock, so a destroy() that came first
                // stops it from running.
                synchronized (VoiceRecorder.this) {
                    cb = mCallback;
                    mCallback = null;
                }
                // If destroy() ran only after this point, the callback is still delivered and the
                // native destroy waits until it returns.
                if (cb != null) {
                    cb.onAACData(data);
                }
                boolean doDestroy;
                // Clearing mStopping and reading mWaitDestroy in one locked block makes sure
                // either destroy() or this thread, and not both, calls vr_destroy.
                synchronized (VoiceRecorder.this) {
                    mStopping = false;
                    doDestroy = mWaitDestroy;
                    mWaitDestroy = false;
                }
                if (doDestroy) {
                    vr_destroy();
                }
            }
        }).start();
    }

    public void destroy() {
        boolean pending;
        synchronized (this) {
            // While a stop is running, native teardown is left to the stop thread so it never
            // overlaps vr_stop; for example, stop() and then destroy() at once gives no callback
            // and one vr_destroy after vr_stop returns.
            pending = mStopping;
            if (pending) {
                mCallback = null;
                mWaitDestroy = true;
            }
        }
        if (!pending) {
            vr_destroy();
        }
    }

    //获取当前db值
    public int getCurDB() {
        return vr_getCurDB();
    }

    private native void vr_init(int bitRate, int sampleRate, int channels);

    private native boolean vr_start();

    private native byte[] vr_stop();

    private native void vr_destroy();

    private native boolean vr_checkState();

    private native int vr_getCurDB();

    public interface VoiceRecorderCallback {
        void onAACData(byte[] data);
    }
}
