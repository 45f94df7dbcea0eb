package com.zaltatro.dorvatia.allinone.watch.bossteam;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the boss team of the signed-in user once it is loaded, and answers the role checks from
 * it. Setting null forgets it (sign out), so the next screen loads it again.
 */
public class BossTeamHelper {
    private static BossTeamInfoEntity teamInfo;
    /** Whether a team detail page is open (MainFrameActivity opens none over it); false until set. */
    private static boolean teamDetailShowing;

    public static void setBossTeamInfo(BossTeamInfoEntity info) {
        teamInfo = info;
    }

    /** A (new) login: forgets the team held, so the next screen loads the current user's team. */
    public static void refresh() {
        teamInfo = null;
    }

    public static BossTeamInfoEntity getTeamInfo() {
        return teamInfo;
    }

    public static boolean isTeamDetailShowing() {
        return teamDetailShowing;
    }

    public static boolean isLoaded() {
        return teamInfo != null;
    }

    public static long getTeamId() {
        return teamInfo == null ? 0 : teamInfo.teamId;
    }

    public static boolean isInBossTeam() {
        return getTeamId() > 0;
    }

    public static boolean isBoss() {
        return isInBossTeam() && teamInfo.boss == 1;
    }

    public static boolean isAdministrator() {
        return isInBossTeam() && teamInfo.admin == 1;
    }

    private static final String URL_SEND_INVITE = "https://api.live.example/fx_boss_group/v1/fansGroup/sendInvite";

    /** The boss team feature is on (the bossAll switch of the config). */
    public static boolean isBossTeamEnabled() {
        return FAConstant.isBossAllSwitchEnabled();
    }

    /** The current room blocks the boss team features: no team look-ups or invites there. */
    public static boolean isBossTeamBusy() {
        return LiveRoomInOneStaticCache.isBossBlocked();
    }

    /** The boss team entry is not shown: the feature is off or the room blocks it. */
    public static boolean isBossTeamHidden() {
        return !isBossTeamEnabled() || LiveRoomInOneStaticCache.isBossBlocked();
    }

    /** The current room is a team (fans group) room. */
    public static boolean isBossTeamRoom() {
        return LiveRoomInOneStaticCache.isFansTeamRoom();
    }

    /**
     * Invites the user toKugouId into the current user's boss team.
     *
     * @param source where the invite is sent from (3: the user card in a live room)
     */
    public static void sendInvite(String toKugouId, int source, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", GlobalUser.getPid());
            params.put("token", GlobalUser.getToken());
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
            params.put("teamId", getTeamId());
            params.put("toKugouId", toKugouId);
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new InviteRequest(AppGlobal.getContext()).requestPost(URL_SEND_INVITE, params, callback);
    }

    private static class InviteRequest extends BaseHttpRequest {
        InviteRequest(Context context) {
            super(context);
            setNeedBaseUrl(false);
        }
    }
}
