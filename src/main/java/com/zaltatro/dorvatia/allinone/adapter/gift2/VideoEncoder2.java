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

        /** The animation began. */
        void onProgress(long id, int status);

        /** The animation went on to its next loop. */
        void onError(long id, int status);

        void onComplete(long id, int status);
    }

    interface SampleListener {
        /**
         * Only sample[offset, offset + length) is valid data. isVideo tells video samples from
         * audio.
         */
        void onSample(boolean isVideo, byte[] sample, int offset, int length);

    }

    interface DataListener {

        /** The screenshot failed; no image follows. */
        void onStart();

        /**
         * An RGBA image of the given width and height.
         */
        void onFrame(byte[] data, int width, int height);

        /** The finished screenshot, as in onFrame. */
        void onData(byte[] data, int width, int height);
    }

    /**
     * The DataListener is set together with the output width and height.
     */
    void takeScreenShot(int width, int height, DataListener listener);

    int loadAnimationResource(long id);

    int playAnimation(long id, long[] ids, int type, StatusListener listener);

    int createSceneElement(int type, long[] ids);

    void setPortraitOrCharacterTextureWithImageData(long id, boolean flag, byte[] data, SampleListener listener);

    void setAnimationSpeed(long id, int position);

    void destroyEntity(long time);

    void resume();

    void release();

    void setScale(float speed);

    void setSurfaceView(SurfaceView surfaceView);


    void clearResourceColor(String path, long id);

    void unloadResource(String path, long id);

    /**
     * Resources are keyed by the pair (path, id), the same as in the load, assemble and unload
     * methods; the three ints are the colour's red, green and blue.
     */
    void setResourceColor(String path, long id, int width, int height, int bitrate);

    /**
     * Takes an array of ids for one path and returns an int.
     */
    int createAnimationWithResId(String path, long[] ids);

    int loadResource(String path, long id);

    int assembleResource(String path, long id);

    void clearPortraitOrCharacterTexture(long id, boolean muted);

    void pause();

}
