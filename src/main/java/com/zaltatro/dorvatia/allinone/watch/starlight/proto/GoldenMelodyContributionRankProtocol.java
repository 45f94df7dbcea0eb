/*
 * Requests a golden melody contribution rank by GET: the sub tab type fixed at construction and
 * the id given per call go out as the type and id parameters. The URL is a full address and the
 * base URL is turned off in the constructor. When a tag is given, builders made through newBuilder
 * carry it.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金曲贡献榜：按子页类型查询一位主播（子页1为一首金曲视频）的贡献榜
 */
public class GoldenMelodyContributionRankProtocol extends BaseHttpRequest {
    private static final FxConfigKey GOLDEN_MELODY_CONTRIBUTION_RANK = new FxConfigKey("GOLDEN_MELODY_CONTRIBUTION_RANK");
    private static final String URL = "https://live.service.example/fxservice/musicrank/goldenMelodyContributionRankProtocol/request";

    private final int subTabType;
    private final Object tag;

    /**
     * @param tag the requests are tagged with it, so that they can be cancelled together
     */
    public GoldenMelodyContributionRankProtocol(Context context, int subTabType, Object tag) {
        super(context);
        this.subTabType = subTabType;
        this.tag = tag;
        // URL is already absolute, so the shared base URL is switched off for this request.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GOLDEN_MELODY_CONTRIBUTION_RANK;
    }

    @Override
    protected RequestBuilder newBuilder(String url) {
        RequestBuilder builder = super.newBuilder(url);
        // A null tag leaves the builder untagged, so such requests aren't grouped for cancelling.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /**
     * @param id the star's kugou id, or the song video id for sub tab 1
     */
    public void request(String id, ResponseCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", subTabType);
            // A null id removes the key, so the id parameter is then left out.
            params.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
