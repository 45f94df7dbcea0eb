/*
 * Holds the current game type and game info in static fields shared by all callers. reset returns
 * both to their starting values and also clears the flags through FlagStore's companion.
 */
package com.zaltatro.yusheng.pr.util;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

/**
 * 游戏信息提供者，职责：
 * 1. 游戏类型数据提供者
 * 2. 保存游戏信息
 */
public class PrGameInfoProvider {
    /**
     * 4 is the starting value, and hasGameType treats it as no type set.
     */
    private static long gameType = 4;
    private static PrCommonGameInfoEntity info;

    public static void setGameType(long gameType) {
        PrGameInfoProvider.gameType = gameType;
    }

    public static long getGameType() {
        return gameType;
    }

    /**
     * False both before any setGameType call and after a call that passes 4.
     */
    public static boolean hasGameType() {
        return gameType != 4;
    }

    public static boolean isType2() {
        return gameType == 2;
    }

    public static void setInfo(PrCommonGameInfoEntity info) {
        PrGameInfoProvider.info = info;
    }

    public static PrCommonGameInfoEntity getInfo() {
        return info;
    }

    public static void reset() {
        PrGameInfoProvider.gameType = 4;
        PrGameInfoProvider.info = null;
        FlagStore.Companion.clearFlags();
    }
}
