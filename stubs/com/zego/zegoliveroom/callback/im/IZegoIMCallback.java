// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.im.IZegoIMCallback).
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public interface IZegoIMCallback {
    void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages);

    void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages);

    void onUpdateOnlineCount(String s, int i);

    void onUserUpdate(ZegoUserState[] zegoUserStates, int updateType, String s);
}
