package com.zaltatro.android.kuqun.socket.socket;

public interface MessageCodes {

    /**
     * As an interface field the reference is final, but any caller can still change the array's
     * entries.
     */
    int[] codes = new int[]{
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
