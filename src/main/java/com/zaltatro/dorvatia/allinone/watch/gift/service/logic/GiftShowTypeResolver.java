package com.zaltatro.dorvatia.allinone.watch.gift.service.logic;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.AnimType;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache;

/**
 * Answers how a gift is shown: by the type of its downloaded animation, by the state of that
 * download, and by the gift list entry of the gift.
 */
public class GiftShowTypeResolver {

    private static final int PLATFORM_ID = 1;

    /** True while the animation of giftId is still downloading. */
    public static boolean hasDownloadingAnimation(int giftId) {
        return AnimationDownloadManager.getInstance().isDownloading(giftId, PLATFORM_ID);
    }

    /** True when the animation of giftId is an MP4 animation. */
    public static boolean hasMp4Animation(int giftId) {
        return AnimType.getType(giftId) == AnimType.MP4;
    }

    /** True when the gift list entry of giftId carries a headline type. */
    public static boolean isHeadlineGift(int giftId) {
        GiftListInfo.GiftList gift = GiftStoreCache.getInstance().getGiftById(giftId);
        return gift != null && !TextUtils.isEmpty(gift.headLineType);
    }
}
