/*
 * Static facade over the ShareHandler supplied by FactoryProvider, where each method forwards one
 * call to it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.share.ShareHandler;

public class ShareBridge {
    /**
     * Fetched once when the class is initialized and never replaced.
     */
    private static ShareHandler shareAdapter = FactoryProvider.getInstance().getShareHelper();

    public static String getShareText() {
        return shareAdapter.getShareTitle();
    }

    public static String getShareUrl() {
        return shareAdapter.getShareUrl();
    }

    public static void setShareType(int shareType) {
        shareAdapter.setShareType(shareType);
    }

    public static void setShareShield(boolean isHide) {
        // The flag is passed to setShareEnabled unchanged, without negation.
        shareAdapter.setShareEnabled(isHide);
    }

    public static ShareHandler.ShareDelegate getShareSdkEntry() {
        return shareAdapter.getShareDelegate();
    }
}
