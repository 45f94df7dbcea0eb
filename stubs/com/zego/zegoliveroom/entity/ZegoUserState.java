// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.entity.ZegoUserState).
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID;
    public String userName;
    public int updateFlag;
    public int roomRole;
}
