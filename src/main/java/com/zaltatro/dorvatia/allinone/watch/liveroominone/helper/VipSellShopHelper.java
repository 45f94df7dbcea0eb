package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/**
 * Opens the VIP shop of the room's sell-shop entrance, over the screen on top.
 */
public final class VipSellShopHelper {

    private VipSellShopHelper() {
    }

    public static void openShop() {
        Activity activity = DorvatiaRouter.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DorvatiaRouter.showH5VipMall(activity);
    }
}
