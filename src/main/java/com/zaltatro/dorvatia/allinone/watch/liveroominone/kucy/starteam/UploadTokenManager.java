/*
 * Plain shared fields: volatile makes each write visible to other threads, without locking.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.starteam;

/**
 * 当前用户在本房间星际战队中的状态：战队等级（0为未加入）和礼物边框类型（0为无）。
 */
public class UploadTokenManager {
    public static volatile int starTeamLevel;
    public static volatile int borderType;

    private UploadTokenManager() {
    }
}
