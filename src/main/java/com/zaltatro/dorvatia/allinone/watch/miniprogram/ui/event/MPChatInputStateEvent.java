package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

/**
 * Posted when the room's chat input opens (true) or closes (false), so floating widgets can move
 * out of its way.
 */
public class MPChatInputStateEvent {
    public final boolean isChatInputShow;

    public MPChatInputStateEvent(boolean isChatInputShow) {
        this.isChatInputShow = isChatInputShow;
    }
}
