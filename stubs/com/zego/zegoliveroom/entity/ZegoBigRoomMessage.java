// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoBigRoomMessage).
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String fromUserID;
    public String fromUserName;
    public String messageID;
    public String content;
    public int messageType;
    public int messageCategory;
}
