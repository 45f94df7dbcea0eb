package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.nft.DigitalCollectionMatketActivity;

/**
 * The NFT gift entrance of the room chat: opens the digital collection market over the top
 * activity.
 */
public class NftEntranceHelper {

    private NftEntranceHelper() {
    }

    public static void open() {
        Activity activity = DorvatiaRouter.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DigitalCollectionMatketActivity.start(activity);
    }
}
