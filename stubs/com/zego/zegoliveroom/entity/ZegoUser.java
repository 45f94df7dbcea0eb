// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoUser).
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
