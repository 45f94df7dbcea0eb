/*
 * Keeps the current ceremony target anchors in one static list shared by all callers, and answers
 * whether ceremony mode is on and whether an anchor is a target. loadTargets fetches the list
 * through CeremonyConfigApi and replaces it. Its callback is skipped only when the list was empty
 * and stays empty. clear and release drop the list without notifying anyone.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.CeremonyConfigApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.CeremonyConfigPrizeAnchorEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.ArrayList;
import java.util.List;

public class CeremonyTargetHelper {
    public static List<CeremonyConfigPrizeAnchorEntity.TargetAnchor> targets = new ArrayList<>();

    public static boolean isCeremonyActive() {
        // Requires both the config switch and at least one target; a null list, as left by clear
        // or a failed load, counts as inactive.
        return FAConstant.isCeremonySendGiftAnchorListEnabled() && targets != null && !targets.isEmpty();
    }

    /** Same as isCeremonyActive. */
    public static boolean isCeremonyMode() {
        return isCeremonyActive();
    }

    /** Same as isTarget: the anchor is one of the ceremony's targets. */
    public static boolean isCeremonyHost(long kugouId) {
        return isTarget(kugouId);
    }

    public static boolean isTarget(long kugouId) {
        if (targets == null || targets.isEmpty()) {
            return false;
        }
        for (int i = 0; i < targets.size(); i++) {
            // Null entries are skipped, and a match on kugouId alone is enough, so duplicate
            // entries do not change the answer.
            if (targets.get(i) != null && targets.get(i).kugouId == kugouId) {
                return true;
            }
        }
        return false;
    }

    public static void loadTargets(final Runnable callback, boolean isAnchorOrStar) {
        // When either switch is off, or when the room id below is not positive, the list is
        // dropped and the callback is not run, even if targets were present before.
        if (!FAConstant.isCeremonySendGiftAnchorListEnabled() || !FAConstant.isCeremonyEnabled()) {
            targets = null;
            return;
        }

        int roomType = LiveRoomStateHelper.getRealRoomId();
        if (roomType <= 0) {
            targets = null;
            return;
        }
        CeremonyConfigApi.fetchSendGiftConfig(roomType, new ObjectCallback<CeremonyConfigPrizeAnchorEntity>() {
            @Override
            public void onSuccess(CeremonyConfigPrizeAnchorEntity data) {
                handleResult(data);
            }

            @Override
            public void onFail(Integer code, String message) {
                clearAndNotify(callback);
            }

            @Override
            public void onNetworkError() {
                clearAndNotify(callback);
            }

            public void handleResult(CeremonyConfigPrizeAnchorEntity data) {
                if (data == null) {
                    clearAndNotify(callback);
                    return;
                }
                // If the old list is empty and the response list is empty or null, nothing changed
                // and the callback is skipped. Otherwise the response list replaces the old one,
                // even when it is now empty or null, and the callback runs.
                boolean emptyOrig = targets == null || targets.isEmpty();
                boolean emptyData = data.targetList == null || data.targetList.isEmpty();
                if (emptyOrig && emptyData) {
                    return;
                }
                targets = data.targetList;
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    private static void clearAndNotify(Runnable callback) {
        // Records whether targets existed before clearing, so that a failure runs the callback
        // only when it actually removes targets.
        boolean empty = targets == null || targets.isEmpty();
        targets = null;
        if (empty) {
            return;
        }
        if (callback != null) {
            callback.run();
        }
    }

    public static void clear() {
        targets = null;
    }

    /** Same as clear. */
    public static void release() {
        clear();
    }
}
