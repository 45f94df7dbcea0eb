/*
 * Groups gift business-type codes as int constants inside an annotation kept only in source, so
 * the annotation is gone after compilation while its constants are inlined where they are used.
 * The sixteen values cover 1 to 16, each used once.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 礼物业务类型的定义
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GiftType {
    /******礼物业务类型定义开始******/
    //互动游戏
    int InteractiveGame = 8;
    //国王PK
    int KingTeamPk = 10;
    //组队PK
    int TeamPk = 9;
    int Pk = 5;
    //DIY载具
    int DiyCar = 14;
    //DIY火箭
    int DiyRocket = 12;
    int AbsDress = 11;
    //主播相册
    int AnchorAlbum = 6;
    //不走自动连发送的普通礼物
    int NotComboGift = 13;
    int BeanFans = 2;
    int Normal = 1;
    int GameGift = 15;
    int CeremonyPrizeGift = 16;
    int Streamer = 4;
    int Roll = 7;
    //财神
    int WealthGod = 3;
    /******礼物业务类型定义结束******/
}
