package com.zaltatro.dorvatia.allinone.watch.playermanager;

/**
 * An event of the room's player, posted on the event bus. type is the kind of event (1002 an
 * error, 1005 an info such as a server disconnect); what and extra are the player's own codes
 * for it; arg and obj carry a payload (for a captured frame, what 41, obj holds the bytes and arg
 * the width in its high 16 bits and the height in its low 16 bits); roomType is the type of the
 * room whose player sent it. Receivers read the kind also as eventType or code, what also as
 * subType and obj also as data: each pair holds the same value.
 */
public class PlayerEvent {
    public final int roomType;
    public final int type;
    public final int eventType;
    public final int code;
    public final int what;
    public final int subType;
    public final int extra;
    public final int arg;
    public final Object obj;
    public final Object data;

    public PlayerEvent(int roomType, int type, int what, int extra, int arg, Object obj) {
        this.roomType = roomType;
        this.type = type;
        this.eventType = type;
        this.code = type;
        this.what = what;
        this.subType = what;
        this.extra = extra;
        this.arg = arg;
        this.obj = obj;
        this.data = obj;
    }
}
