/*
 * Issues POST requests that either open a fans-team red packet or ask whether the user has opened
 * one. Each method first looks up its URL in FxConfigManager and falls back to a fixed address
 * when none is configured. It then builds a JSON body holding the packet id plus shared source,
 * device and platform fields, and passes it to the base class. Results reach the caller only
 * through the supplied callback.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拆粉丝团红包请求
 */
public class TeamPacketOpenProtocol extends BaseHttpRequest {

    /**
     * These server error codes are plain ints, checked only at source level, because the
     * annotation is discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TeamPacketECode {
        int OnlyTeamMember = 20101;
        int TooSlower = 20102;
        int Overdue = 20107;
        int Repeat = 20106;
        int LevelLimit = 20119;
        int OnlyFansTeamMember = 20117;
    }

    public TeamPacketOpenProtocol(Context context) {
        super(context);
        // Full URLs are passed to requestPost, so no base URL should be prepended.
        setNeedBaseUrl(false);
    }

    /**
     * 拆粉丝团红包
     */
    public void openRedPacket(long fansKugouId, long redPacketId, NetworkCallbacks.BaseStringCallback callback) {
        String httpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BOSS_GROUP_OPEN_RED_PACKET);
        if (TextUtils.isEmpty(httpUrl)) {
            httpUrl = "https://api.live.example/fx_boss_group/v1/fansGroup/openRedPacket";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("redPacketId", redPacketId);
            params.put("source", 1);
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost(httpUrl, params, callback);
    }

    /**
     * 查询用户拆粉丝团红包的状态
     */
    public void getUserOpenStatus(long fansKugouId, long redPacketId, NetworkCallbacks.BaseStringCallback callback) {
        String httpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BOSS_GROUP_USER_OPEN_RED_PACKET_STATUS);
        if (TextUtils.isEmpty(httpUrl)) {
            httpUrl = "https://api.live.example/fx_boss_group/v1/fansGroup/getUserOpenRedPacketStatus";
        }
        JSONObject params = new JSONObject();
        try {
            // Unlike openRedPacket, the status query also sends the user id as kugouId.
            params.put("kugouId", fansKugouId);
            params.put("redPacketId", redPacketId);
            params.put("source", 1);
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost(httpUrl, params, callback);
    }
}
