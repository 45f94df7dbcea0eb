// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoDeviceEventCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
