package com.zaltatro.dorvatia.allinone.common.socket;

/**
 * Lists of room socket commands that the processors treat apart.
 */
public interface SocketCmdLists {

    /**
     * Room commands (gifts, chat, enter-room notices and the like): the room socket processors
     * queue them behind requests and other responses. The kuqun socket reads the same list as
     * MessageCodes.codes.
     */
    int[] ROOM_CMDS = new int[]{
            601,
            501,
            1706,
            300101,
            301005,
            602,
            201,
            618
    };
}
