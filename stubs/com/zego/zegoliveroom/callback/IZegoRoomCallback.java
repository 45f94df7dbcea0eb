// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoRoomCallback).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onDisconnect(int errorCode, String roomId);

    void onKickOut(int reason, String roomId, String customReason);

    void onNetworkQuality(String s, int i, int i2);

    void onReconnect(int errorCode, String roomId);

    void onRecvCustomCommand(String senderUserID, String senderUserName, String content, String s2);

    void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s);

    void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onTokenWillExpired(String s, int i);
}
