/*
 * Plays PCM audio produced by native code, feeding an Android AudioTrack from a dedicated thread.
 * The constructor picks a low-latency or normal track, sizes the read chunk and starts the feeder
 * thread right away. The thread idles until start sets mStartFlag, then repeatedly asks
 * _FillUpCallBack for up to mReadLen bytes and writes what it returns. pause, resume, stop,
 * release and setMute act on the shared track, and mLock stops release from freeing the track
 * while the thread is writing.
 */
package com.zaltatro.common.player.fxplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NativeAudioTrack {
    private static final String TAG = "FxPlayer/NativeAudioTrack";
    private long mNativeContext;
    private int playBufferSize;
    private AudioTrack mAudioTrack = null;
    private Lock mLock = null;
    /**
     * Cleared by stop or release to end the feeder loop; volatile so the feeder thread sees the
     * change.
     */
    private volatile boolean mThreadFlag = false;
    /**
     * Set by start; while it is false the feeder only sleeps.
     */
    private volatile boolean mStartFlag = false;
    private Thread mThread = null;
    private byte[] mAudioBuffer = null;
    /**
     * Bytes requested per native callback; the constructor always replaces this initial value.
     */
    private int mReadLen = 2048;

    public NativeAudioTrack(int streamType, boolean is_enable_low_latency,int mSampleRate,int mChannelCount) {
        int channel = AudioFormat.CHANNEL_OUT_MONO;
        if(mChannelCount>1){
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        }

        // The default chunk is 10 ms of 16-bit audio: 44100 Hz stereo gives 44100*2*2/100 = 1764
        // bytes.
        mReadLen=mSampleRate*mChannelCount*2/100;
        playBufferSize = AudioTrack.getMinBufferSize(mSampleRate,
                channel, AudioFormat.ENCODING_PCM_16BIT);
        // A negative value is an AudioTrack error code; the object is then left with no track,
        // lock or thread.
        if (playBufferSize < 0) {
            Log.e(TAG, "Min buffer size allocate failed.");
            return;
        }

        try {
            if (is_enable_low_latency && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // In the low-latency path the chunk follows the system frames per buffer, e.g. 192
                // frames in stereo give 192*2*2 = 768 bytes; a missing context throws here, and
                // the catch below leaves no track.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // 低延迟模式下按系统每缓冲帧数读取
                    mReadLen = Integer.parseInt(((AudioManager) SystemUtil.getInstance().getContext()
                            .getSystemService(Context.AUDIO_SERVICE))
                            .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)) * mChannelCount * 2;
                }

                // The buffer is the system minimum, and the low-latency performance mode is
                // requested only on Android 8.0 and later.
                mAudioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(mSampleRate)
                                .setChannelMask(channel)
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(playBufferSize)
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY)
                        .build();
                Log.i(TAG, "use LOW_LATENCY AudioTrack!");
            } else {
                if (streamType == 0)
                    streamType = AudioManager.STREAM_MUSIC;
                else
                    streamType = -1;
                mAudioTrack = new AudioTrack(streamType, mSampleRate,
                        channel, AudioFormat.ENCODING_PCM_16BIT,
                        playBufferSize, AudioTrack.MODE_STREAM);
                Log.i(TAG, "use Normal AudioTrack!");
            }
            mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());  // 默认设置为最大音量响度
        } catch (Exception e) {
            // Returning here skips creating mLock and the thread, which is why release checks
            // mLock for null.
            mAudioTrack = null;
            return;
        }

        mLock = new ReentrantLock();

        // The feeder thread starts before any start call and waits in its idle branch.
        prepare();

        Log.i(TAG, "audio track buffer size:" + playBufferSize
                + " read size:" + mReadLen);
    }

    /**
     * Native fill callback; its return value is used as the number of bytes to write, and a
     * negative value skips the write.
     */
    private native int _FillUpCallBack(byte[] AudioStream, int AudiostreamLen);

    private void prepare() {
        mThreadFlag = true;
        // The buffer is sized once from mReadLen, so mReadLen has to be final before prepare runs.
        mAudioBuffer = new byte[mReadLen];

        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (mThreadFlag) {
                    // The lock is held across the native fill and the write, so release cannot
                    // free or null the track mid-write.
                    mLock.lock();
                    if (!mStartFlag || mAudioTrack == null || mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                        mLock.unlock();
                        // 未在播放时短暂休眠
                        try {
                            // This 25 ms idle poll bounds how long the thread takes to notice
                            // start or resume.
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // 从 native 取数据后写入 AudioTrack
                    int result = _FillUpCallBack(mAudioBuffer, mReadLen);
                    if (result >= 0) {
                        mAudioTrack.write(mAudioBuffer, 0, result);
                    }

                    mLock.unlock();
                }
            }
        });
        mThread.setPriority(Thread.MAX_PRIORITY);
        mThread.start();
    }

    private void start() {
        try {
            // The flag is raised before play so the feeder starts fetching as soon as the track
            // plays; play is skipped if the track is already playing.
            mStartFlag = true;
            if (mAudioTrack != null && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing alone idles the feeder, because the loop checks for PLAYSTATE_PAUSED.
     */
    private void pause() {
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            mAudioTrack.pause();
    }

    /**
     * Calls play without a state check; the feeder resumes writing only if mStartFlag is still
     * set.
     */
    private void resume() {
        if (mAudioTrack != null)
            mAudioTrack.play();
    }

    private void stop() {
        // The loop flag is cleared first so the join can end, and the join waits at most 1000 ms
        // before the track is stopped; if start was never called, there is no join and the thread
        // exits after its next idle sleep.
        mThreadFlag = false;
        if (mStartFlag) {
            mStartFlag = false;
            try {
                mThread.join(1000);
                if (mAudioTrack != null)
                    mAudioTrack.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop Exception" + e.getMessage());

            }
        }
    }

    private void release() {
        // Taking the lock waits for any write in progress to finish before the track is released.
        if (mLock != null) mLock.lock();
        mStartFlag = false;
        mThreadFlag = false;
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mLock != null) mLock.unlock();
    }

    private void setMute(boolean mute) {
        if (mAudioTrack != null) {
            try {
                if (mute) {
                    // Unmuting restores 1.0 on both channels rather than any earlier level.
                    mAudioTrack.setStereoVolume(0f, 0f);
                } else {
                    mAudioTrack.setStereoVolume(1f, 1f);
                }
            } catch (Exception e) {
                Log.e(TAG, "setStereoVolume Exception:" + e.getMessage());

            }
        }
    }


    private boolean initialized() {
        // False when construction failed or the track never reached STATE_INITIALIZED.
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the AudioTrack minimum buffer size, or the negative error code if that query failed.
     */
    private int getPlayerBufferSize() {
        return playBufferSize;
    }
}
