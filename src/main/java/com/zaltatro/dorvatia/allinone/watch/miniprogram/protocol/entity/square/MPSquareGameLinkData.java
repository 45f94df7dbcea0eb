/*
 * Three plain fields: type defaults to 0, and link and gameId stay null when absent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 进房后交给游戏的打开参数（openGameInfo），序列化为 JSON 传给直播间；type 2 为普通链接
 */
public class MPSquareGameLinkData implements BaseEntity {
    public int type;
    public String link;
    public String gameId;
}
