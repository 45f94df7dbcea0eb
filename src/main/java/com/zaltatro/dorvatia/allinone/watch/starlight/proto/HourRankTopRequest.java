/*
 * Builds a GET URL for the top of an hour rank, optionally for one hour and one area, and sends it
 * with no parameter object. The useKumao flag picks both the config key used to look up a
 * configured URL and the literal fallback used when that lookup is empty.
 */
package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankTopInfoEntity;

/**
 * 获取分区榜单
 *
 */
public class HourRankTopRequest extends BaseHttpRequest {

    private boolean useKumao;

    public HourRankTopRequest(Context context, boolean useKumao) {
        super(context);
        this.useKumao = useKumao;
    }

    public void requestHourRankTop(String hour, int areaId, NetworkCallbacks.ObjectCallback<HourRankTopInfoEntity> callback) {
        // This is the default key. It is replaced below when useKumao is set, so the lookup and
        // the fallback come from the same endpoint family.
        FxConfigKey configKey = HttpRequestType.HOUR_RANK_TOP;

        String requestUrl;
        if (useKumao) {
            configKey = HttpRequestType.KUMAO_HOUR_TOP;
            requestUrl = "https://fx.service.zaltatro.com/platform_rank/rank/kumao/hour/getTop";
        } else {
            requestUrl = "https://fx.service.zaltatro.com/biz/hourlyrank/api/hourlyrankArea/getHourlyrankTop";
        }
        setNeedBaseUrl(false);
        // The configured URL wins, and the literal chosen above is used only when the lookup is
        // null or empty.
        String url = getConfigUrl(configKey);
        if (TextUtils.isEmpty(url)) {
            url = requestUrl;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // The query is appended by hand, and a ? is added when either value will follow. Example:
        // hour 14 with areaId 3 gives url?time=14&areaId=3, while an empty hour with areaId 0
        // leaves the URL bare.
        if (!StringUtils2.isEmpty((CharSequence) hour) || areaId > 0) {
            urlBuilder.append("?");
        }
        if (!StringUtils2.isEmpty((CharSequence) hour)) {
            urlBuilder.append("time=").append(hour);
        }
        // Area ids of zero or below are left out of the query.
        if (areaId > 0) {
            urlBuilder.append("&").append("areaId=").append(areaId);
        }
        super.request(urlBuilder.toString(), null, callback);
    }
}
