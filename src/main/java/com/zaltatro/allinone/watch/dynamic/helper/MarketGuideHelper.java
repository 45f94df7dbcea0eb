package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * The switch of the store-rating guide (MarketGuideDialog): on when the remote config turns it on.
 */
public class MarketGuideHelper {

    public static boolean shouldShowMarketGuide() {
        return RemoteConfig.RemoteValues.readInt("market_guide_enable", 0) == 1;
    }
}
