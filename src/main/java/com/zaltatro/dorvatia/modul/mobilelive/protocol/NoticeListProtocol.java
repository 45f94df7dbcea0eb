package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

/**
 * Loads the notices shown to the star before going live (a JSON array of title and content).
 */
public class NoticeListProtocol extends CachedHttpProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.mobilelive.star_notice_list");

    public NoticeListProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(JsonResponseHandler handler) {
        setNeedBaseUrl(false);
        setAppendTimestamp(true);
        super.request(true, "https://star.service.example/StarApi/Star/Notice/getNoticeList", handler);
    }
}
