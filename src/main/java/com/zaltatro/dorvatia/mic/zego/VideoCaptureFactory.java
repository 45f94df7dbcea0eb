package com.zaltatro.dorvatia.mic.zego;

import com.zaltatro.dorvatia.mic.param.VideoData;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

/**
 * The external video source that ZegoLiveMicApi registers with the SDK: the SDK creates a capture
 * device from it, and the texture frames handed to sendVideoFrame go to that device's client while
 * it captures.
 */
public class VideoCaptureFactory extends ZegoVideoCaptureFactory {

    private volatile TextureCaptureDevice device;

    @Override
    protected ZegoVideoCaptureDevice create(String deviceId) {
        TextureCaptureDevice created = new TextureCaptureDevice();
        device = created;
        return created;
    }

    @Override
    protected void destroy(ZegoVideoCaptureDevice captureDevice) {
        if (device == captureDevice) {
            device = null;
        }
    }

    /** Pushes one texture frame; false when the SDK has no capturing device for it. */
    public boolean sendVideoFrame(VideoData videoData) {
        TextureCaptureDevice current = device;
        if (current == null || videoData == null) {
            return false;
        }
        return current.sendTexture(videoData);
    }

    private static class TextureCaptureDevice extends ZegoVideoCaptureDevice {
        private Client client;
        private boolean capturing;

        @Override
        protected synchronized void allocateAndStart(Client client) {
            this.client = client;
        }

        @Override
        protected synchronized void stopAndDeAllocate() {
            capturing = false;
            if (client != null) {
                client.destroy();
                client = null;
            }
        }

        @Override
        protected synchronized int startCapture() {
            capturing = true;
            return 0;
        }

        @Override
        protected synchronized int stopCapture() {
            capturing = false;
            return 0;
        }

        synchronized boolean sendTexture(VideoData videoData) {
            if (!capturing || client == null) {
                return false;
            }
            client.onTextureCaptured(videoData.textureID, videoData.width, videoData.height, videoData.timeStamp);
            return true;
        }
    }
}
