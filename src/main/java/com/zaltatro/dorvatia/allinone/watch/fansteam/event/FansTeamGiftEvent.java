package com.zaltatro.dorvatia.allinone.watch.fansteam.event;

/**
 * A gift sent from a fans-team scene (send scene 5 or 6) succeeded or failed, in the given room.
 */
public class FansTeamGiftEvent {
    public final boolean success;
    public final int giftId;
    public final int sendScene;
    public final long roomId;

    public FansTeamGiftEvent(boolean success, int giftId, int sendScene, long roomId) {
        this.success = success;
        this.giftId = giftId;
        this.sendScene = sendScene;
        this.roomId = roomId;
    }
}
