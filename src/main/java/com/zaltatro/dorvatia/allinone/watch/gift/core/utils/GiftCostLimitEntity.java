package com.zaltatro.dorvatia.allinone.watch.gift.core.utils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 礼物消费限额信息
 */
public class GiftCostLimitEntity implements BaseEntity {
    // 状态，为1时表示消费达到限额，需要展示限额弹窗
    public int statusFlag;
    // 当日总消费金额
    public double consumeTotalCoin;
    // 消费上限
    public double coinLimit;
    // 消费提示
    public String tips = "";
}
