package com.zaltatro.dorvatia.liveapi.livestart;

/**
 * The kind of live room the start-live flow opens.
 */
public enum StartLiveType {
    Normal,
    Game,
    KuMao,
    Kuqun,
    PartyRoom,
    AbsStar
}
