/*
 * Holds settings for a chance-style gift: how often the prize-pool icon shows, the grand-prize
 * gift id, two polling intervals, and the texts and image the panel uses. Every String field
 * starts as an empty string rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class ChanceGiftConfigEntity implements BaseEntity {
    /**
     * 奖池图标展示概率
     */
    public int pendantShowRate;
    /**
     * 用于标识奖项中大奖礼物id
     */
    public int prGiftId;

    /**
     * 查询用户奖池进度的时间间隔
     */
    public int progressIntervalTime;
    /**
     * 快捷送礼查询的时间间隔
     */
    public int quickSendGiftQueryIntervalTime;

    /**
     * 礼物数量列表，示例"20,30,99"
     */
    public String giftNumList = "";
    /**
     * 蓄力进度描述
     */
    public String stockpileDesc = "";
    /**
     * 爆出礼物描述
     */
    public String burstDesc = "";
    /**
     * 图标资源
     */
    public String pendantImg = "";
    /**
     * 大奖礼物标识
     */
    public String bigAwardTag = "";
}
