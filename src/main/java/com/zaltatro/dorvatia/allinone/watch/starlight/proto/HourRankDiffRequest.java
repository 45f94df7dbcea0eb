/*
 * Requests the gap between a room and the hour-rank leader, either overall or within one area. One
 * of two endpoints is chosen by the useKumao flag fixed at construction, and getConfigKey follows
 * the same flag so the config key matches the URL.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourListRankAndDiffInfoEntity;

import org.json.JSONObject;

/**
 * 小时榜接口请求
 *
 */
public class HourRankDiffRequest extends BaseHttpRequest {

    /**
     * Set once in the constructor and read both when the URL is chosen and in getConfigKey.
     */
    private boolean useKumao;

    public HourRankDiffRequest(Context context, boolean useKumao) {
        super(context);
        this.useKumao = useKumao;
    }

    public void requestHourRankDiff(long roomId, int isArea, int areaId, NetworkCallbacks.ObjectCallback<HourListRankAndDiffInfoEntity> callback) {
        String diffUrl;
        if (useKumao) {
            diffUrl = "https://fx.service.zaltatro.com/platform_rank/rank/kumao/hour/getGap";
        } else {
            diffUrl = "https://fx.service.zaltatro.com/biz/hourlyrank/api/hourlyrankArea/beTheFirstForMob";
        }
        setNeedBaseUrl(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("isArea", isArea);
            // areaId is sent only when isArea is exactly 1. For example, isArea 0 with areaId 7
            // sends just roomId and isArea.
            if (isArea == 1) {
                jsonObject.put("areaId", areaId);
            }
        } catch (Exception ignore) {
        }

        // Any exception while the body is built is swallowed, so the GET still goes out with
        // whatever keys were added before the failure.
        super.requestGet(diffUrl, jsonObject, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        if (useKumao) {
            return HttpRequestType.KUMAO_HOUR_GAP;
        }
        return HttpRequestType.HOUR_RANK_BE_THE_FIRST;
    }
}
