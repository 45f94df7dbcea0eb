// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoVideoCaptureDevice): a video source the SDK drives.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureDevice {
    public interface Client {
        void destroy();

        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long referenceTime, int referenceTimeScale);

        /** A GL texture frame (2D texture of the capturing EGL context) with its size and capture time in ms. */
        void onTextureCaptured(int textureId, int width, int height, double timestamp);
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int rotation;
        public int pixel_format;
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();
}
