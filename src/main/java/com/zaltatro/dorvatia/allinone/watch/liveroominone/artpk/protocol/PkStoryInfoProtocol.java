/*
 * Requests interactive PK story info for an anchor through requestPublic, and the caller's
 * EntityListener parses the reply into ArtPkInfo. Both entry points make the same choice of key
 * and address. requestPkStoryInfo sends only the anchor id, while requestStoryInfo also sends the
 * story id stored by setStoryId when it is positive. The syncCallback flag fixed at construction
 * controls whether callbacks run inline.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PkStoryInfoProtocol extends PkBaseProtocol {
    /**
     * The value is kept between calls and never cleared after a request. Every later
     * requestStoryInfo on this instance sends it until it is set to 0 or below, and
     * requestPkStoryInfo never sends it.
     */
    private int storyId;

    public PkStoryInfoProtocol(Context context, boolean syncCallback) {
        super(context, syncCallback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // Kumao rooms get their own config key and fallback address, both chosen by isKumaoRoom at
        // call time. A non-empty config value replaces the address.
        return KumaoHelper.isKumaoRoom() ? HttpRequestType.KUMAO_PK_STORY_INFO :  HttpRequestType.PK_STORY_INFO;
    }

    /**
     * 根据主播的ID获取互动游戏的信息
     *
     * @param starKugouId 主播的ID
     * @param protocolListener 成功的回调
     */
    public void requestPkStoryInfo(long starKugouId, PkBaseProtocol.EntityListener<ArtPkInfo> protocolListener) {
        AppLog.debug("GetArtPkInfoProtocol", "GetArtPkInfo");
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KumaoHelper.isKumaoRoom() ?
                "https://gateway.live.example/soa/pkshow/kumao/pkstory/info"
                : "https://svc.live.example/soa/pkshow/pkstory/info";
        requestPublic(url, json, protocolListener);
    }

    /**
     * 设置指定的Story ID
     *
     * @param storyId 大于0时随请求一起发送
     */
    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    /**
     * 获取指定的互动游戏的信息
     *
     * @param starKugouId 主播的ID
     * @param protocolListener 成功的回调
     */
    public void requestStoryInfo(long starKugouId, PkBaseProtocol.EntityListener<ArtPkInfo> protocolListener) {
        AppLog.debug("GetArtPkInfoProtocol", "GetArtPkInfo");
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", starKugouId);
            if (storyId > 0) {
                // Sent as text, so storyId 42 goes out as "42".
                json.put("storyId", String.valueOf(storyId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KumaoHelper.isKumaoRoom() ?
                "https://gateway.live.example/soa/pkshow/kumao/pkstory/info"
                : "https://svc.live.example/soa/pkshow/pkstory/info";
        requestPublic(url, json, protocolListener);
    }
}
