package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.view.View;

/**
 * The live room's follow reminder: MoreTabTipsDelegate hands a follow remind tip on to the room
 * (message 205336) as a FollowRemindHolder, the reminder (a FollowRemindMsg) with the view that
 * shows it.
 */
public class FollowRemindDelegate {

    private FollowRemindDelegate() {
    }

    public static class FollowRemindHolder {

        public final Object payload;

        public final View contentView;

        public FollowRemindHolder(Object payload, View contentView) {
            this.payload = payload;
            this.contentView = contentView;
        }
    }
}
