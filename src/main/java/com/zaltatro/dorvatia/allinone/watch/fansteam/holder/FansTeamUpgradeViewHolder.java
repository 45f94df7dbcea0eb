package com.zaltatro.dorvatia.allinone.watch.fansteam.holder;

import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder.ChatFollowRemindViewHolder;

/**
 * The chat row of view type 108 (fans team upgrade layout); it shows the follow reminder the
 * adapter binds to that type.
 */
public class FansTeamUpgradeViewHolder extends ChatFollowRemindViewHolder {

    public FansTeamUpgradeViewHolder(View itemView) {
        super(itemView);
    }
}
