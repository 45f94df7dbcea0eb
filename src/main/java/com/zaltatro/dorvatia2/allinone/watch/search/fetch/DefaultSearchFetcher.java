/*
 * Fetches the server's default search keywords from a fixed url and config key, sending only the
 * user, platform and app version params. It passes the parsed DefaultSearchInfo, or the failure,
 * to the caller's callback. Unlike the paged search tasks it sends no keyword or page, and its
 * result type is fixed rather than read from a type argument.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.fetch;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.DefaultSearchInfo;

/**
 * 默认搜索关键字: the keywords the search entry rotates through as its hint, handed to the callback
 * as a {@link DefaultSearchInfo}.
 */
public class DefaultSearchFetcher {
    /**
     * Stored, but request does not read it.
     */
    private final Context context;

    public DefaultSearchFetcher(Context context) {
        this.context = context;
    }

    /**
     * The caller's callback is raw, so whatever type it declares, its onSuccess receives a
     * DefaultSearchInfo.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://search.live-app.example/pt_search/search/v1/getDefaultKeywords.json")
                .configKey(new FxConfigKey("api.fx.search.default_keywords"))
                .param("kugouId", GlobalUser.getKugouId())
                .param("platform", AppConstants.PLATFORM_ID)
                .param("version", AppFacade.getVersionCode())
                .build()
                .request(new NetworkCallbacks.ObjectCallback<DefaultSearchInfo>() {
                    @Override
                    public Class<DefaultSearchInfo> getObjectClass() {
                        // The response is always parsed into DefaultSearchInfo.
                        return DefaultSearchInfo.class;
                    }

                    @Override
                    public void onSuccess(DefaultSearchInfo result) {
                        // A null callback lets the request run but drops its result; the failure
                        // paths below behave the same way.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
