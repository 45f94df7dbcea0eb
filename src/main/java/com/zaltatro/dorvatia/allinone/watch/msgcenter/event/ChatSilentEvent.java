package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

/**
 * The chat page asks the room to be silent (true) or to play sound again (false), e.g. while a
 * voice message plays.
 */
public class ChatSilentEvent {
    private final boolean silent;

    public ChatSilentEvent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
