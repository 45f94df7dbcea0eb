/*
 * Snapshots, at construction, who and which room a follow happens in, read from the static live
 * room cache. In an official channel room, the current user, room and follow state come from
 * OfficialChannelHelper, while the oc-sing values take the cache's user id and follow flag.
 * Elsewhere only the cur values are filled. FollowBiHelper.buildBiP3 reads these through the
 * getters, and the setters allow overriding after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

public class FollowParamP3Extend implements BaseEntity {
    private long curUserId;
    private long curRoomId;
    private boolean curIsFollow;
    private long ocSingUserId;
    private boolean ocSingIsFollow;

    public FollowParamP3Extend() {
        // The branch depends on global cache state, so two instances made at different times can
        // differ.
        if(LiveRoomInOneStaticCache.isOfficialChannelRoom()){
            curUserId = OfficialChannelHelper.getCurrentUserId();
            // Without a current room, the room id stays 0.
            if(OfficialChannelHelper.getCurrentRoom() != null){
                curRoomId = OfficialChannelHelper.getCurrentRoom().getRoomId();
            }
            curIsFollow = OfficialChannelHelper.isCurrentFollowed();
            ocSingIsFollow = LiveRoomInOneStaticCache.isFollowing();
            ocSingUserId = LiveRoomInOneStaticCache.getUserId();
        }else{
            curUserId = LiveRoomInOneStaticCache.getUserId();
            curRoomId = LiveRoomInOneStaticCache.getRoomId3();
            curIsFollow = LiveRoomInOneStaticCache.isFollowing();
        }
    }

    public long getCurUserId() {
        return curUserId;
    }

    public void setCurUserId(long curUserId) {
        this.curUserId = curUserId;
    }

    public long getCurRoomId() {
        return curRoomId;
    }

    public void setCurRoomId(long curRoomId) {
        this.curRoomId = curRoomId;
    }

    public boolean isCurIsFollow() {
        return curIsFollow;
    }

    public void setCurIsFollow(boolean curIsFollow) {
        this.curIsFollow = curIsFollow;
    }

    public long getOcSingUserId() {
        return ocSingUserId;
    }

    public void setOcSingUserId(long ocSingUserId) {
        this.ocSingUserId = ocSingUserId;
    }

    public boolean isOcSingIsFollow() {
        return ocSingIsFollow;
    }

    public void setOcSingIsFollow(boolean ocSingIsFollow) {
        this.ocSingIsFollow = ocSingIsFollow;
    }

    @Override
    public String toString() {
        return "FollowParamP3Extend{" +
                "curUserId=" + curUserId +
                ", curRoomId=" + curRoomId +
                ", curIsFollow=" + curIsFollow +
                ", ocSingUserId=" + ocSingUserId +
                ", ocSingIsFollow=" + ocSingIsFollow +
                '}';
    }
}
