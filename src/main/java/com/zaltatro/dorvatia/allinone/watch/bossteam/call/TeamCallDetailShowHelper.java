/*
 * Opens the boss-team call detail for the room last passed to setRoomId, and for the
 * live-room-close entrance it reports an event and forgets that room. The shared static state is
 * roomId and lastShowTime. Each request is stamped with the current time, and its callback acts
 * only if the stamp still equals lastShowTime, so only the newest request takes effect. setRoomId
 * must therefore come before showCallDetailDialog, and the close path resets roomId to 0.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TeamCallDetailShowHelper {

    /**
     * Time stamp of the latest request. Callbacks compare their requestTime to it to tell whether
     * they are stale.
     */
    private static long lastShowTime;
    /**
     * A value of 0 means no room, and showCallDetailDialog then does nothing.
     */
    private static int roomId;

    public static void setRoomId(int roomId) {
        AppLog.debug("BossTeam_TeamCallDetailShowHelper", "setRoomId=" + roomId);
        TeamCallDetailShowHelper.roomId = roomId;
    }

    public static void showCallDetailDialog(final Context context, @TeamCallDetailEntrance final int entrance) {
        AppLog.debug("BossTeam_TeamCallDetailShowHelper", "showCallDetailDialog currRoomId=" + roomId);
        if (roomId == 0) {
            return;
        }
        // Updated before the login and team checks, so even a call that sends no request makes any
        // pending callback stale.
        lastShowTime = System.currentTimeMillis();
        if (GlobalUser.isLoggedIn() && BossTeamHelper.isInBossTeam()) {
            // An already showing detail view blocks a new request, and the timestamp has still
            // been advanced.
            if (BossTeamHelper.isTeamDetailShowing()) {
                return;
            }

            // The boolean argument is true only for the float-ball entrance.
            com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamRequest.requestTeamCallDetail(roomId, entrance == TeamCallDetailEntrance.LiveRoomFloatBall, new TeamDetailCallback(lastShowTime) {

                @Override
                public void onSuccess(TeamSingleEntity result) {
                    onDetailLoaded(result);
                }

                // Example: a close request stamped T1 is followed by another call stamped T2
                // before it returns. The T1 result is then ignored, so neither a report nor a
                // reset happens for T1.
                public void onDetailLoaded(TeamSingleEntity result) {
                    // 只处理最近一次请求的结果
                    if (requestTime == lastShowTime) {
                        AppLog.debug("BossTeam_TeamCallDetailShowHelper", "onSuccess result=" + result);
                        // Success, failure and network error all run reportAndClearRoom the same
                        // way, but only for the close entrance.
                        if (entrance == TeamCallDetailEntrance.LiveRoomClose) {
                            reportAndClearRoom(context);
                        }
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (requestTime == lastShowTime) {
                        if (entrance == TeamCallDetailEntrance.LiveRoomClose) {
                            reportAndClearRoom(context);
                        }
                    }
                }

                @Override
                public void onNetworkError() {
                    if (requestTime == lastShowTime) {
                        if (entrance == TeamCallDetailEntrance.LiveRoomClose) {
                            reportAndClearRoom(context);
                        }
                    }
                }
            });
        }
    }
    /**
     * Sends event type 3 for the stored room only while the user is logged in, in a boss team and
     * neither block flag is set. roomId is reset to 0 in every case, so a later show needs
     * setRoomId again.
     */
    private static  void reportAndClearRoom(final Context context){
        if (GlobalUser.isLoggedIn() && BossTeamHelper.isInBossTeam()
                && !LiveRoomInOneStaticCache.isBossTeamEventReportBlocked()
                && !LiveRoomInOneStaticCache.isBossTeamCallDetailBlocked()) {
            new BossEventReporter(context).reportEvent(3, roomId, null);
        }
        roomId = 0;
    }

    public static abstract class TeamDetailCallback extends ObjectCallback<TeamSingleEntity> {

        /**
         * Set once at construction from lastShowTime. It identifies which request this callback
         * belongs to.
         */
        long requestTime;

        TeamDetailCallback(long requestTime) {
            this.requestTime = requestTime;
        }

        @Override
        public Class<TeamSingleEntity> getObjectClass() {
            return TeamSingleEntity.class;
        }
    }

    /**
     * Source-only int constants naming the entrance. Only LiveRoomClose and LiveRoomFloatBall
     * change behaviour here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeamCallDetailEntrance {
        int LiveRoomClose = 0;
        int LiveRoomBackSlide = 1;
        int LiveRoomVerticalSlide = 2;
        int LiveRoomPK = 3;
        int LiveRoomOfficialRecommend = 4;
        int LiveRoomRecommendStar = 5;
        int LiveRoomFloatBall = 6;
        int BossTeamCallInfo = 7;
    }
}
