package com.zaltatro.dorvatia.allinone.common.module.liveroom;

/**
 * What a live room is doing: a normal show, a PK between two stars, a task PK, a multi-mic room or
 * a talent show.
 */
public enum LiveRoomMode {
    NORMAL,
    PK,
    TASK_PK,
    MULTI_MIC,
    TALENT_SHOW
}
