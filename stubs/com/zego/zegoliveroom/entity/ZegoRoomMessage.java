// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoRoomMessage).
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String fromUserID;
    public String fromUserName;
    public long messageID;
    public String content;
    public int messageType;
    public int messageCategory;
}
