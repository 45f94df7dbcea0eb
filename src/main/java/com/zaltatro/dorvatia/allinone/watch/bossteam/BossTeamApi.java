/*
 * Fetches the signed-in user's boss team with one GET request built from the session values and
 * hands the parsed BossTeamInfoEntity to the caller's EntityCallback. Each call makes a fresh
 * BossTeamInfoRequest on the application context.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the boss team the current user belongs to; the answer's data is a BossTeamInfoEntity.
 */
public class BossTeamApi {

    private static final String URL = "https://api.live.example/fx_boss_group/v1/fansGroup/getBossTeamInfo";

    public static void request(EntityCallback<BossTeamInfoEntity> callback) {
        new BossTeamInfoRequest(AppGlobal.getContext()).request(callback);
    }

    public static void fetchBossTeamInfo(EntityCallback<BossTeamInfoEntity> callback) {
        // Passes the callback on to request unchanged, so both names send the same request.
        request(callback);
    }

    private static class BossTeamInfoRequest extends BaseHttpRequest {
        BossTeamInfoRequest(Context context) {
            super(context);
            // URL is a complete address, so no base URL is put in front of it.
            setNeedBaseUrl(false);
        }

        void request(EntityCallback<BossTeamInfoEntity> callback) {
            JSONObject params = new JSONObject();
            // These are the four session values each boss team request sends: the signed-in user's
            // pid and token, the device id as kfd and the live source as std_plat. If a put
            // throws, the error is only printed and the request still goes out with the keys added
            // so far.
            try {
                params.put("pid", GlobalUser.getPid());
                params.put("token", GlobalUser.getToken());
                params.put("kfd", DorvatiaRouter.getAndroidId());
                params.put("std_plat", AppFacade.getLiveSourceId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.requestGet(URL, params, callback);
        }
    }
}
