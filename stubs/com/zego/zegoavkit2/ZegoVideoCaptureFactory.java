// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoVideoCaptureFactory): makes the external video capture devices.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceId);

    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
