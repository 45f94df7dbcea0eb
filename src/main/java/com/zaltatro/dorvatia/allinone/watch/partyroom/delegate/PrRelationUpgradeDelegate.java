/*
 * Compares the ids of a relation upgrade with the signed-in user's kugou id and shows a short
 * toast when the user is either side of the relation. Every entity that gets past the first check
 * is logged before the comparison.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeEntity;

/**
 * Tells the current user that a relation of theirs was upgraded (socket message 304721, passed on
 * by PartyRoomAllDelegate). Upgrades between two other users are only logged.
 */
public class PrRelationUpgradeDelegate extends ResettableMediaDelegate {

    public PrRelationUpgradeDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void showUpgrade(PrRelationUpgradeEntity entity) {
        // A null entity or an unavailable activity returns before anything is logged.
        if (entity == null || isActivityUnavailable()) {
            return;
        }
        long myKugouId = GlobalUser.getKugouId();
        AppLog.d("PrRelationUpgradeDelegate", "showUpgrade: " + entity.getKugouId() + "/" + entity.getIntiKugouId());
        // The positive-id check keeps a signed-out user (id 0) from matching an entity whose ids
        // are also 0.
        if (myKugouId > 0 && (entity.getKugouId() == myKugouId || entity.getIntiKugouId() == myKugouId)) {
            FxToast.show(getHostContext(), "关系升级啦");
        }
    }
}
