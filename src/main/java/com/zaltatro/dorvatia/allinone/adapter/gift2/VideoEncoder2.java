package com.zaltatro.dorvatia.allinone.adapter.gift2;

import android.view.SurfaceView;

public interface VideoEncoder2 {

    /**
     * Events arrive as an untyped Object array, and the encoder instance is passed back with them.
     */
    interface EventCallback {
        void onEvent(VideoEncoder2 videoEncoder2, Object[] arr);

    }

    interface StatusListener {

        void onStarted(long id, int status);

        void onProgress(long id, int status);

        void onFinished(long id, int status);
    }

    interface SampleListener {
        /**
         * Only sample[offset, offset + length) is valid data. isVideo tells video samples from
         * audio.
         */
        void onSample(boolean isVideo, byte[] sample, int offset, int length);

    }

    interface DataListener {

        void onFinished();

        /**
         * Same offset and length convention as SampleListener.onSample.
         */
        void onVideoFrame(byte[] data, int offset, int length);

        void onAudioFrame(byte[] data, int offset, int length);
    }

    /**
     * The DataListener is set together with the output width and height.
     */
    void setCallback(int width, int height, DataListener listener);

    int getStatus(long id);

    int encodeTo(long id, long[] ids, int type, StatusListener listener);

    int encode(int type, long[] ids);

    void writeData(long id, boolean flag, byte[] data, SampleListener listener);

    void seekTo(long id, int position);

    void setStartTime(long time);

    void release();

    void start();

    void setSpeed(float speed);

    void setSurface(SurfaceView surfaceView);


    void removeSourceAt(String path, long id);

    void replaceSource(String path, long id);

    /**
     * Sources are keyed by the pair (path, id), the same as in the add, remove and replace methods
     * below.
     */
    void configure(String path, long id, int width, int height, int bitrate);

    /**
     * Takes an array of ids for one path and returns an int.
     */
    int addSources(String path, long[] ids);

    int addSource(String path, long id);

    int removeSource(String path, long id);

    void setMuted(long id, boolean muted);

    void stop();

}
