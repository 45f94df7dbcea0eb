package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * A request to leave the current room for another: the kind of jump, the target room, the page
 * path it came from for statistics, and an action to run once the user confirms leaving.
 */
public class RoomJumpEvent {
    private final int type;
    private final int roomId;
    private final String source;
    private Runnable pendingAction;

    public RoomJumpEvent(int type, int roomId, String source) {
        this.type = type;
        this.roomId = roomId;
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getSource() {
        return source;
    }

    public Runnable getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }
}
