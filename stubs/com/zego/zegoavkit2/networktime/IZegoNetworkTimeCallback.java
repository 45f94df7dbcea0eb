// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.networktime.IZegoNetworkTimeCallback).
package com.zego.zegoavkit2.networktime;

public interface IZegoNetworkTimeCallback {
    void onNetworkTimeSynchronized();
}
