package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftDetailEntrance;

/**
 * Opens the page of a gift's detail entry that the app itself shows (androidType 1): its appLink,
 * an app link or a web page, goes through the app's link routing.
 */
public class GiftDetailNavigator {

    private GiftDetailNavigator() {
    }

    public static void open(Activity activity, GiftDetailEntrance entrance) {
        if (activity == null || activity.isFinishing() || entrance == null || TextUtils.isEmpty(entrance.appLink)) {
            return;
        }
        DorvatiaRouter.openUrl(activity, entrance.appLink);
    }
}
