/*
 * Server data for the love-you gift guide; only needShow is interpreted here.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 超爱你礼物引导：是否展示（1为展示），引导文案模板、礼物和模板中的图片。
 */
public class LoveYouGiftGuideEntity implements BaseEntity {
    public int needShow;
    public String template;
    public int giftId;
    public String[] images;

    public boolean isNeedShow() {
        // Any other value, including the default 0, means the guide stays hidden.
        return needShow == 1;
    }
}
