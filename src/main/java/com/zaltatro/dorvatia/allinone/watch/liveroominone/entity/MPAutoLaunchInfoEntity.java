/*
 * Records how a game identified by gameId was launched, as SOURCE_AUTO or SOURCE_JOYMENU. The
 * constructor sets both values, and setters allow changing them later.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MPAutoLaunchInfoEntity implements BaseEntity {

    /**
     * 自动拉起
     */
    public static final int SOURCE_AUTO = 1;
    /**
     * 手动拉起，从游戏菜单
     */
    public static final int SOURCE_JOYMENU = 2;

    private int mSource;
    /**
     * The "" initializer is always overwritten by the constructor, so a null gameId passed in
     * stays null.
     */
    private String gameId = "";

    /**
     * source is stored without validation; values other than the two constants are kept as given.
     */
    public MPAutoLaunchInfoEntity(int source, String gameId) {
        mSource = source;
        this.gameId = gameId;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int mSource) {
        this.mSource = mSource;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

}
