/*
 * Describes one lucky-gift outcome: grid id, display strings, link and parameter fields, and
 * integer flags. getConfirmStr maps redirect to the confirm label: 1 gives 立即赠送 and 3 gives 立即去玩.
 * Any other value, 0 included, keeps 我知道了.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 幸运礼物实体
 */
public class LuckyGiftResultEntity implements BaseEntity {
    public long gridId;
    public String name = "";
    public String imagePath = "";
    public String extParams = "";
    public String code = "";
    public String type = "";
    public String url = "";
    public int mustLogin;
    public int goodsId;
    public int redirect;
    public int extParamsType;
    public int hasPrize;

    public String getConfirmStr() {
        String result = "我知道了";
        if (redirect == 1) {
            result = "立即赠送";
        } else if (redirect == 3) {
            result = "立即去玩";
        }
        return result;
    }
}
