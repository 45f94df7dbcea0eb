/*
 * Requests no-links PK story info for one anchor through PkBaseProtocol, and the caller's
 * EntityListener parses the reply into NoLinksPkInfo. The syncCallback flag chosen at construction
 * decides whether results are delivered inline or posted to the UI handler.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.NoLinksPkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NoLinksPkInfoProtocol extends PkBaseProtocol {
    public NoLinksPkInfoProtocol(Context context, boolean syncCallback) {
        super(context, syncCallback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.NO_LINKS_PK_STORY_INFO;
    }

    /**
     * 请求无连线PK信息
     * @param starId 主播ID
     * @param protocolListener 成功的回调
     */
    public void requestNoLinksPkInfo(long starId,
                                     PkBaseProtocol.EntityListener<NoLinksPkInfo> protocolListener) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", starId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With alwaysSign on, buildParams adds the token, pid and device fields even though
        // requestPublic sends a POST without login. The flag stays on for later calls on this
        // instance.
        setAlwaysSign(true);
        String url = "https://gateway.live.example/soa/nolinkspk/pkstory/info";
        requestPublic(url, json, protocolListener);
    }
}
