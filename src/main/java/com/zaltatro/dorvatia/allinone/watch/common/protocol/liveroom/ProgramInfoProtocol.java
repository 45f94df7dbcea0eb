package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

/**
 * The room's current program with the user's booking status: the request of ProgramStatusProtocol
 * under the name the chat and the title bar use.
 */
public class ProgramInfoProtocol extends ProgramStatusProtocol {

    public ProgramInfoProtocol(Context context) {
        super(context);
    }
}
