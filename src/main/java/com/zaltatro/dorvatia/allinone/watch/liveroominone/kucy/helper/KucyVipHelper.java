package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;

/**
 * The vip page of a kucy (virtual) room: the star's fans team page, where the vip plate is had.
 */
public class KucyVipHelper {

    private KucyVipHelper() {
    }

    public static void openVipPage(Activity activity, long roomId, long starUserId, long starKugouId, String nickName,
                                   boolean halfScreen, String source) {
        FansTeamHelper.openFansTeam(activity, roomId, starKugouId, starUserId, nickName, false, halfScreen, source);
    }
}
