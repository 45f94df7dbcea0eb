/*
 * Reports a final boolean fixed at construction, plus a koiGiftId that stays zero until a caller
 * assigns it after creating the object; toString prints both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 锦鲤限时礼物信息请求结束
 *
 */
public class KoiLimitInfoLoadFinishEvent implements BaseMarker {

    public final boolean showFastKoiGift;
    public int koiGiftId;

    public KoiLimitInfoLoadFinishEvent(boolean showFastKoiGift) {
        this.showFastKoiGift = showFastKoiGift;
    }

    @Override
    public String toString() {
        return "KoiLimitInfoLoadFinishEvent{" +
                "showFastKoiGift=" + showFastKoiGift +
                ", koiGiftId=" + koiGiftId +
                '}';
    }
}
