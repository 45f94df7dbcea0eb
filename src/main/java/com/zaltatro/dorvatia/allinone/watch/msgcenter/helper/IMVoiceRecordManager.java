/*
 * Records a voice clip through a lazily obtained MsgDbEngine and hands the outcome back on the
 * main thread. startRecord stamps the start time and posts RecordingStateEvent(true); stopRecord
 * measures the duration from that stamp and asks the engine for the captured bytes. The engine's
 * data callback clears the recording flag, posts RecordingStateEvent(false), then cancels, rejects
 * a clip of one second or less, or writes the bytes to an .aac file. Each outcome is stored in one
 * shared CallbackRunnable and posted to a main-looper Handler, which calls the RecordCallback.
 * onDestroy releases the engine and drops pending callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.RecordingStateEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Enum singleton: every caller shares one engine, one recording flag and one callback slot.
 */
public enum IMVoiceRecordManager {
    INSTANCE;

    /**
     * Clips must last longer than this many milliseconds; exactly 1000 ms is still rejected with
     * error 2.
     */
    private static final int MIN_RECORD_DURATION = 1000;
    private MsgDbEngine mVoiceRecorder;
    private boolean mIsRecording;
    private long mStartRecordTime;
    /**
     * Bound to the main looper, so RecordCallback methods run on the main thread whatever thread
     * delivers the engine's data.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One reused runnable holds the latest outcome; a new outcome overwrites the fields of any
     * that has not run yet.
     */
    private CallbackRunnable mCallbackRunnable = new CallbackRunnable();
    private FileOutputStream mFileOutputStream;

    /**
     * Returns false if already recording, if no engine can be obtained, or if the engine fails to
     * start; the flag, time and true event change only on success.
     */
    public boolean startRecord() {
        if (isRecording()) {
            // 正在录制中，不重复开始
            return false;
        }
        // Fetched once from the factory and kept until onDestroy clears it.
        if (mVoiceRecorder == null) {
            mVoiceRecorder = ChatFactoryProvider.getFactory().getIntimacyHelper();
        }
        if (mVoiceRecorder == null) {
            return false;
        }
        boolean isSuccess = mVoiceRecorder.start();
        if (isSuccess) {
            this.mStartRecordTime = SystemClock.elapsedRealtime();
            this.mIsRecording = true;
            EventBus2.getDefault().post(new RecordingStateEvent(true));
        }
        return isSuccess;
    }

    public void stopRecord(final boolean sendVoice, final String dirPath, final RecordCallback callback) {
        if (mVoiceRecorder != null) {
            // Measured when stop is requested, not when data arrives: started at 5000 ms and
            // stopped at 5800 ms gives 800, which is rejected below.
            final long duration = SystemClock.elapsedRealtime() - mStartRecordTime;
            mVoiceRecorder.stop(new MsgDbEngine.DataCallback() {
                @Override
                public void onData(byte[] data) {
                    mIsRecording = false;
                    EventBus2.getDefault().post(new RecordingStateEvent(false));
                    // Cancel comes first: the flag and event are reset, but duration and data are
                    // not checked.
                    if (!sendVoice) {
                        mCallbackRunnable.postCancel(callback);
                        mHandler.post(mCallbackRunnable);
                        return;
                    }
                    if (duration <= MIN_RECORD_DURATION) {
                        mCallbackRunnable.postError(callback, 2);
                        mHandler.post(mCallbackRunnable);
                        return;
                    }
                    // Null data skips writing and ends in error code 1 below.
                    if (data != null) {
                        // dirPath is joined without a separator, so it must end with one: "voice/"
                        // and 42 give "voice/42.aac".
                        File localFile = new File(dirPath + System.currentTimeMillis() + ".aac");
                        FileUtils.prepareFile(localFile.getPath());
                        try {
                            mFileOutputStream = new FileOutputStream(localFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (mFileOutputStream != null) {
                            try {
                                mFileOutputStream.write(data);
                                mFileOutputStream.flush();
                                mFileOutputStream.close();
                                mCallbackRunnable.postSuccess(callback, localFile.getPath(), duration);
                                mHandler.post(mCallbackRunnable);
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                try {
                                    mFileOutputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                    // Reached for null data or any file failure; only success returns early above.
                    mCallbackRunnable.postError(callback, 1);
                    mHandler.post(mCallbackRunnable);
                }
            });
        }
    }

    /**
     * Returns 0 until startRecord has fetched an engine, and again after onDestroy.
     */
    public int getCurDb() {
        if (mVoiceRecorder != null) {
            return mVoiceRecorder.getCurDB();
        }
        return 0;
    }

    /**
     * Releases the engine so the next startRecord fetches a fresh one, drops queued callbacks, and
     * posts a false state event only if a recording was active.
     */
    public void onDestroy() {
        if (mVoiceRecorder != null) {
            mVoiceRecorder.destroy();
            mVoiceRecorder = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // run() then does nothing until a later post sets a callback again.
        if (mCallbackRunnable != null) {
            mCallbackRunnable.clear();
        }
        if (isRecording()) {
            mIsRecording = false;
            EventBus2.getDefault().post(new RecordingStateEvent(false));
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }


    /**
     * One method is called per delivered outcome, on the main thread; error 1 means missing data
     * or file failure, error 2 a clip that was too short.
     */
    public interface RecordCallback {
        void onSuccess(String filePath, long duration);

        void onError(int errorCode);

        void onCancel();
    }

    private static class CallbackRunnable implements Runnable {
        private RecordCallback callback;
        /**
         * 0 until the first post, then 1 for success, 2 for error and 3 for cancel.
         */
        private volatile int state;
        private volatile int errorCode;
        private volatile String filePath;
        private volatile long duration;

        private void postSuccess(RecordCallback callback, String filePath, long duration) {
            this.callback = callback;
            this.state = 1;
            this.filePath = filePath;
            this.duration = duration;
        }

        private void postError(RecordCallback callback, int errorCode) {
            this.callback = callback;
            this.state = 2;
            this.errorCode = errorCode;
        }

        private void postCancel(RecordCallback callback) {
            this.callback = callback;
            this.state = 3;
        }

        private void clear() {
            this.callback = null;
        }

        @Override
        public void run() {
            if (this.callback != null) {
                switch (state) {
                    case 3:
                        this.callback.onCancel();
                        break;
                    case 2:
                        this.callback.onError(errorCode);
                        break;
                    case 1:
                        this.callback.onSuccess(filePath, duration);
                        break;
                    // State 0 means nothing was ever posted; it is reported as error code 1.
                    default:
                        this.callback.onError(1);
                        break;
                }
            }
        }
    }


}
