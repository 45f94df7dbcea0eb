/*
 * Decides whether the game-rank tab should be visible and keeps the answer in one static flag that
 * callers read with isTabVisible. loadTabs clears the flag first and returns at once if canShowTab
 * rejects the rank type. Otherwise it requests the tab list and sets the flag true only when a
 * non-empty list arrives while the room that was current at request time is still current.
 * canShowTab needs the room game-rank switch; rank type 1 then passes, type 0 passes only when
 * none of five room-cache checks holds, and any other type fails.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.tab;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankTabEntity;
import com.zaltatro.dorvatia.allinone.watch.gamerank.net.GameRankTabRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.ArrayList;

public class GameRankTabLoader {
    /**
     * Shared by every caller in the process; it stays false until a response for the current room
     * carries a non-empty list.
     */
    private static boolean tabVisible;

    public static boolean isTabVisible() {
        return tabVisible;
    }

    public static void setTabVisible(boolean visible) {
        tabVisible = visible;
    }

    public static void loadTabs(Activity activity, final int rankType) {
        // Cleared before any check, so a rejected rank type or a still-pending request never
        // leaves the previous answer standing.
        setTabVisible(false);

        if (!canShowTab(rankType)) {
            return;
        }

        // Captured here so each callback can compare it with the room id current when the response
        // arrives.
        final long roomId = LiveRoomStateHelper.getRoomId();

        new GameRankTabRequest().requestTabs(activity, new NetworkCallbacks.ResponseCallback<ArrayList<GameRankTabEntity>>() {
            @Override
            public void onSuccess(ArrayList<GameRankTabEntity> array) {
                handleTabs(array);
            }

            // Results that arrive after the room has changed are ignored
            private void handleTabs(ArrayList<GameRankTabEntity> list) {
                if (roomId != LiveRoomStateHelper.getRoomId()) return;
                // A null or empty list gives false, a list with at least one tab gives true.
                setTabVisible(!CollectionUtils.isEmpty(list));
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Without this check a late failure from an earlier room could hide the tab that
                // the current room's request just enabled.
                if (roomId != LiveRoomStateHelper.getRoomId()) return;
                setTabVisible(false);
            }

            @Override
            public void onNetworkError() {
                if (roomId != LiveRoomStateHelper.getRoomId()) return;
                setTabVisible(false);
            }
        });
    }

    public static boolean canShowTab(int rankType) {
        if (!FAConstant.isRoomGameRankEnabled()) {
            return false;
        }

        if (rankType == 0) {
            return !LiveRoomInOneStaticCache.getClanPkChatText()
                    && !LiveRoomInOneStaticCache.isPkGiftShown()
                    && !LiveRoomInOneStaticCache.isHourlyRankDanceOn()
                    && !LiveRoomInOneStaticCache.getClanPkLogoUrl()
                    && !LiveRoomInOneStaticCache.isHourlyRankAreaOn();
        } else if (rankType == 1) {
            return true;
        } else {
            return false;
        }
    }
}
