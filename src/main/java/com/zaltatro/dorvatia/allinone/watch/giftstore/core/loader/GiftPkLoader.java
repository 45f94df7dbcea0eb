/*
 * Loads the PK gift tab. It fails at once when no kind of PK is active and PK is not forbidden;
 * otherwise it requests the PK gift list for the current room and passes the caller's callback
 * through unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.PkGiftListProtocol;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftStoreDo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

/**
 * pk状态下的礼物列表加载
 */
public class GiftPkLoader extends AbsGiftListLoader {

    public GiftPkLoader(boolean mobileLive, Activity activity, GiftLoader listLoader) {
        super(mobileLive, activity, listLoader);
    }

    @Override
    public void loadGifts(int categoryIndex, boolean isVisible, boolean isAuto, GiftLoadCallback callback) {
        // Every condition must hold to fail: no art PK info for either flag, no task PK, no chaos
        // PK, no game PK in progress, and PK not forbidden. A forbidden PK therefore still goes on
        // to the request.
        if (LiveRoomStateHelper.getArtPkInfo(false) == null &&
                LiveRoomStateHelper.getArtPkInfo(true) == null &&
                LiveRoomStateHelper.getTaskPkInfo(false) == null &&
                LiveRoomInOneStaticCache.getChaosPkInfo() == null &&
                (LiveRoomInOneStaticCache.getGamePkInfo() == null || !LiveRoomInOneStaticCache.getGamePkInfo().isInPK()) &&
                !LiveRoomInOneStaticCache.isPkForbidden()) {
            if (callback != null) {
                // The failure carries subType 0, maxCount 0 and a message.
                callback.onFail(new GiftStoreDo.GiftStoreDoBuilder(categoryIndex, 0)
                        .withMaxCount(0)
                        .withMessage("pkInfo 为空")
                        .build());
                return;
            }
        }
        PkGiftListProtocol protocol = new PkGiftListProtocol(activity);
        // The request's first argument is always true and its third is always 1.
        protocol.request(true, LiveRoomStateHelper.getRealRoomId(), 1,
                createGiftListCallback(protocol, false, false, categoryIndex, callback));
    }

}
