/*
 * Extends the room item with the game's fields; _isRecData is set locally, not by the answer.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import android.text.TextUtils;

/**
 * 玩一玩广场的游戏房间：房间号、所玩游戏及进入游戏的参数
 */
public class MPSquareGameRoom extends MPSquareRoomItem {
    public String gameCode;
    public String gameId;
    public String gameName;
    public String gameLogo;
    /** JSON，带 miniAppMode 等 */
    public String extParams;
    public int referId;
    public MPSquareGameLinkData openGameInfo;

    /*---------------- 无服务返回字段 ------------*/
    /** 推荐位的房间 */
    public boolean _isRecData;

    /** 进房需要房间号和游戏 code */
    public boolean isEnterRoomParamsValid() {
        // roomId comes from the parent class. For example, roomId 0 or a null or empty gameCode
        // makes this false.
        return roomId > 0 && !TextUtils.isEmpty(gameCode);
    }
}
