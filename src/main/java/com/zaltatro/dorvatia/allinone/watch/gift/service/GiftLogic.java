package com.zaltatro.dorvatia.allinone.watch.gift.service;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftComponent;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftBatchInfo;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * The logic side of the gift service: sending gifts to their targets and queueing the gifts to
 * show. GiftServiceProxy hands its sending and queueing calls to it.
 */
public interface GiftLogic extends GiftComponent {

    void showGiftToTarget(GiftDO giftDO, GiftTarget giftTarget, GiftEventListener listener);

    void showTargetGiftBatch(GiftBatchInfo batchInfo, GiftTarget giftTarget, GiftResultCallback callback);

    void showGiftListBatch(GiftBatchInfo batchInfo, GiftListInfo.GiftList list, GiftResultCallback callback);

    void showGift(GiftDO giftDO);

    void cancelGift(GiftDO giftDO);

    void setAutoPlay(boolean isEnabled);

    boolean isGiftPlaying();

    void onComboCount(int giftType);

    void onGiftVisibility(int giftType, boolean isEnabled);

    void onGiftProgress(int giftType, int limit, boolean isLimited);
}
