/*
 * Makes two boss team requests for the user card. One fetches the signed-in user's team with the
 * same address and session parameters BossTeamApi uses, parsed for an ObjectCallback. The other is
 * a POST that invites another user. Both start from userParams and send through a fresh Request on
 * the application context.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The boss team requests of the user card: the current user's team (the request BossTeamApi makes,
 * parsed for an ObjectCallback) and an invitation for another user to join it.
 */
public class BossTeamProtocol {

    private static final String URL_TEAM_INFO = "https://api.live.example/fx_boss_group/v1/fansGroup/getBossTeamInfo";
    private static final String URL_SEND_INVITE = "https://api.live.example/fx_boss_group/v1/fansGroup/sendInvite";

    public static void requestMyTeamInfo(ObjectCallback<BossTeamInfoEntity> callback) {
        new Request(AppGlobal.getContext()).requestGet(URL_TEAM_INFO, userParams(), callback);
    }

    /**
     * @param source where the invitation was sent from (3: the user card in a live room)
     */
    public static void sendInvite(String targetKugouId, int source, BaseStringCallback callback) {
        // Starts from the session parameters and adds the invitee as targetKugouId together with
        // the source code. A failed put is only printed, and the POST still goes out.
        JSONObject params = userParams();
        try {
            params.put("targetKugouId", targetKugouId);
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Request(AppGlobal.getContext()).requestPost(URL_SEND_INVITE, params, callback);
    }

    /**
     * Builds a new object on each call, so keys one request adds never reach another. It holds the
     * current session's pid, token, device id (kfd) and live source (std_plat).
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
            // Both addresses are complete, so no base URL is put in front of them.
            setNeedBaseUrl(false);
        }
    }
}
