package com.zaltatro.dorvatia.allinone.watch.gift.core.render.data;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

/**
 * One gift animation handed to a renderer: the gift it shows and the animation config that was
 * loaded for it.
 */
public class GiftRenderData {

    private final GiftDO giftDO;

    private Object config;

    public GiftRenderData(GiftDO giftDO) {
        this.giftDO = giftDO;
    }

    public GiftDO getGiftDO() {
        return giftDO;
    }

    public GiftDO getGift() {
        return giftDO;
    }

    public GiftDO getGiftInfo() {
        return giftDO;
    }

    public GiftDO getType() {
        return giftDO;
    }

    public int getGiftType() {
        return giftDO == null ? 0 : giftDO.giftType;
    }

    public void setConfig(Object config) {
        this.config = config;
    }

    public Object getConfigModel() {
        return config;
    }

    public Object getAnimationConfig() {
        return config;
    }

    public int getGiftId() {
        return giftDO == null ? 0 : giftDO.giftid;
    }

    public int getAnimationId() {
        return giftDO == null ? 0 : giftDO.animationId;
    }

    public int getGiftCount() {
        return giftDO == null ? 0 : giftDO.num;
    }

    /**
     * How many times the animation has to play: once per gift sent, at least once.
     */
    public int getNeedPlayCount() {
        return Math.max(1, getGiftCount());
    }

    /**
     * The request number under which the display of this gift is reported.
     */
    public String getReportInfo() {
        return giftDO == null ? null : giftDO.fxReqNo;
    }

    public String getRenderInfo() {
        return getReportInfo();
    }

    public String getReportKey() {
        return getReportInfo();
    }

    @Override
    public String toString() {
        return "GiftRenderData{giftId=" + getGiftId() + ", animationId=" + getAnimationId()
                + ", count=" + getGiftCount() + ", config=" + config + ", gift=" + giftDO + "}";
    }
}
