package com.zaltatro.dorvatia.allinone.watch.gift.core.sender;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.allinone.watch.gift.service.GiftLogic;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventListener;

/**
 * Sends gifts outside a live room (for example from a private chat) through the gift logic that
 * AnimationDownloadManager creates for the activity.
 */
public class DefaultGiftSender implements GiftSender {

    private final GiftLogic giftLogic;

    public DefaultGiftSender(Activity activity) {
        this.giftLogic = AnimationDownloadManager.getInstance().createGiftLogic(activity);
    }

    @Override
    public void send(GiftDO giftDO, GiftTarget giftTarget, GiftEventListener listener) {
        giftLogic.showGiftToTarget(giftDO, giftTarget, listener);
    }
}
