/*
 * Sends three GET requests about the signed-in user's boss team: whether the team group has unread
 * messages, the team call detail of a room, and the detail of one team by id. Each starts from the
 * session parameters of userParams, adds its own keys and sends through a fresh Request on the
 * application context. The parsed entity is handed to an ObjectCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.TeamHasNewMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.call.TeamSingleEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boss team requests of the current user: whether the team group has unread messages, the
 * team call detail of a room, and the detail of one team.
 */
public class BossTeamRequest {

    private static final String URL_HAS_NEW_MSG = "https://api.live.example/fx_boss_group/v1/fansGroup/hasNewMsg";
    private static final String URL_TEAM_CALL_DETAIL = "https://api.live.example/fx_boss_group/v1/fansGroup/getTeamCallDetail";
    private static final String URL_TEAM_DETAIL = "https://api.live.example/fx_boss_group/v1/fansGroup/getTeamDetail";

    public static void requestHasNewMsg(ObjectCallback<TeamHasNewMsgEntity> callback) {
        // Sends only the session parameters; the unread state comes back as a TeamHasNewMsgEntity.
        new Request(AppGlobal.getContext()).requestGet(URL_HAS_NEW_MSG, userParams(), callback);
    }

    /**
     * @param fromFloatBall true when the live room float ball asks for the detail
     */
    public static void requestTeamCallDetail(int roomId, boolean fromFloatBall, ObjectCallback<TeamSingleEntity> callback) {
        JSONObject params = userParams();
        try {
            params.put("roomId", roomId);
            // The flag goes as a number: 1 when the float ball asks, 0 otherwise.
            params.put("fromFloatBall", fromFloatBall ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Request(AppGlobal.getContext()).requestGet(URL_TEAM_CALL_DETAIL, params, callback);
    }

    /** The detail of the boss team groupId, for its detail page. */
    public static void requestTeamDetail(long groupId, ObjectCallback<TeamDetailEntity> callback) {
        JSONObject params = userParams();
        try {
            // TeamDetailActivity only reaches this with a positive id, since it finishes before
            // loading otherwise.
            params.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Request(AppGlobal.getContext()).requestGet(URL_TEAM_DETAIL, params, callback);
    }

    /**
     * Builds a new object per call, so keys added for one request never reach another. A put that
     * throws is only printed, and the keys added so far are still returned.
     */
    private static JSONObject userParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("pid", GlobalUser.getPid());
            params.put("token", GlobalUser.getToken());
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static class Request extends BaseHttpRequest {
        Request(Context context) {
            super(context);
            // Every address above is complete, so no base URL is put in front.
            setNeedBaseUrl(false);
        }
    }
}
