// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoRoomInfo).
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
    public String roomID;
    public String roomName;
    public String anchorUserID;
    public String anchorUserName;
}
