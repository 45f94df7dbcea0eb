/*
 * Fetches an anchor's wish progress against a rival through requestPublic and parses it into
 * ArtPkWishEntity. It is the only protocol here that overrides getHeaders, adding an appId header
 * and a millisecond time header to each request. The PK_WISH_PROGRESS config value replaces the
 * built-in address when it is not empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkWishEntity;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PkWishProgressProtocol extends PkBaseProtocol {
    public PkWishProgressProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.PK_WISH_PROGRESS;
    }

    @Override
    protected Header[] getHeaders() {
        // A new array is built on each call. sendRequest reads it once per request on the calling
        // thread, so the time header reflects when the request was issued.
        return new Header[]{
                new BasicHeader("appId", "defaultAppId"),
                new BasicHeader("time", String.valueOf(System.currentTimeMillis()))
        };
    }

    /**
     * 获取主播的愿望进度
     *
     * @param starKgId 主播的ID
     * @param rivalKgId 对手的ID
     * @param listener 成功的回调
     */
    public void requestWishProgress(long starKgId, long rivalKgId, PkBaseProtocol.EntityListener<ArtPkWishEntity> listener) {
        AppLog.debug("GetArtPkWishProgressProtocol", "getWishProgress");
        JSONObject json = new JSONObject();
        try {
            //平台
            json.put("platId", "7");
            //主播的ID
            json.put("starKgId", String.valueOf(starKgId));
            //对手的ID
            json.put("rivalKgId", String.valueOf(rivalKgId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPublic("https://gateway.live.example/fxservice/miniprogram/inner/wish/progress", json, listener);
    }
}
