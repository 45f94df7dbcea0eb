package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user asked, from a mini program message of the public chat, to cancel the running mini
 * program; type tells which cancel it is.
 */
public class MiniProgramCancelEvent implements BaseMarker {
    /** The cancel sent from the public chat message. */
    public static final int DEFAULT_TYPE = 0;

    public final int type;

    public MiniProgramCancelEvent(int type) {
        this.type = type;
    }
}
