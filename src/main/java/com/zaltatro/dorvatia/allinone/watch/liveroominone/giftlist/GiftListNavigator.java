package com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.userinfo.entity.ExternalUserInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

/**
 * Opens the gift pages of a user shown on the user info card: the user's gift record (an H5 page
 * of the room the card was opened in) and the gifts given to the user (the gift appreciate page).
 */
public class GiftListNavigator {

    private GiftListNavigator() {
    }

    public static void openGiftRecord(Activity activity, ExternalUserInfo userInfo, boolean inLiveRoom) {
        if (activity == null || userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        int roomId = inLiveRoom ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3();
        String url = AppConfig.getH5Host() + "/cterm/gift-record/m/views/index.html?userId=" + userInfo.getUserId()
                + "&platform=" + userInfo.getPlatform() + "&roomId=" + roomId;
        AppFacade.startBrowser(activity, url);
    }

    public static void openGiftAppreciate(Activity activity, ExternalUserInfo userInfo, boolean inLiveRoom) {
        if (activity == null || userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        GiftAppreciateViewHolder.openGiftPage(activity, userInfo.getUserId(), false);
    }
}
