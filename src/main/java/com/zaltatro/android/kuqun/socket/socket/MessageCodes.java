package com.zaltatro.android.kuqun.socket.socket;

import com.zaltatro.dorvatia.allinone.common.socket.SocketCmdLists;

public interface MessageCodes {

    /**
     * The room commands, the same list as SocketCmdLists.ROOM_CMDS. As an interface field the
     * reference is final, but any caller can still change the array's entries.
     */
    int[] codes = SocketCmdLists.ROOM_CMDS;

}
