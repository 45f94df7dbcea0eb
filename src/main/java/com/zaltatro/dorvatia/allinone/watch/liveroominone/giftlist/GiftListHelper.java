package com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;

/**
 * The gift pages a user card opens for its user, on the gift appreciation page
 * (GiftAppreciateViewHolder): the user's gifts, or only the ones on exhibition as the record.
 */
public class GiftListHelper {

    private GiftListHelper() {
    }

    public static void showGiftList(Activity activity, UserInfoCardEntity userInfo) {
        if (activity == null || userInfo == null) {
            return;
        }
        GiftAppreciateViewHolder.openGiftPage(activity, userInfo.kugouId, false);
    }

    public static void showGiftRecord(Activity activity, UserInfoCardEntity userInfo) {
        if (activity == null || userInfo == null) {
            return;
        }
        GiftAppreciateViewHolder.openGiftPage(activity, userInfo.kugouId, false, true);
    }
}
