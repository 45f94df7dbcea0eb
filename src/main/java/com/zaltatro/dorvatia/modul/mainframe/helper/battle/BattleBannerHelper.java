package com.zaltatro.dorvatia.modul.mainframe.helper.battle;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;

/**
 * The pk (battle) banner of a home category list: reports its clicks with the category and the
 * banner's position.
 */
public class BattleBannerHelper {

    public static void onPkBannerClickEvent(Context context, int cid, long position) {
        BiStatistics.onEvent(context, "fx_home_pk_banner_click", String.valueOf(cid), String.valueOf(position));
    }
}
