package com.zaltatro.dorvatia.allinone.watch.redpacket.tab;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.PkRankTab;

/**
 * Tab 110: the red packet rank page. Like the PK rank it is a web page shown in the tab's web
 * view; the page url comes in the tab's arguments ("pk_rank_url"), and a failed load closes it.
 */
public class RedPacketRankTab extends PkRankTab {

    public RedPacketRankTab(Activity activity, int tabCode, LiveRoomHost host) {
        super(activity, tabCode, host);
    }
}
