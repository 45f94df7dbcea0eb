/*
 * Issues the anchor-card GET request through Retrofit, with Gson conversion and an RxJava call
 * adapter. fetchAnchorCard fills a parameter map and passes it to a service that createService
 * builds from a config key and a fallback host. The returned Observable carries a parsed
 * KuqunVoiceCardOtherEntity. Because it is a Retrofit RxJava Observable, the request runs only
 * when something subscribes.
 */
package com.zaltatro.android.kuqun.voicecard.request;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
public class VoiceCardApi {

    /**
     * A new service is built on every call, and the host resolved from the config key or the
     * fallback is given to both the builder and setUrls.
     */
    private static VoiceCardService createService(ConfigKey configKey, String defaultHost) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultHost))
                .setModuleName("KuqunPackProp")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defaultHost))
                .prepare().build()
                .create(VoiceCardService.class);
    }

    public static Observable<KuqunVoiceCardOtherEntity> fetchAnchorCard(int chatId, long kugouId) {
        RequestParams2 params = RequestParams2.create();
        // chatId is sent under the groupId key, and both ids are sent as decimal strings.
        params.put("groupId", String.valueOf(chatId));
        params.put("kugouId", String.valueOf(kugouId));
        params.putAppId("");
        return createService(KuqunConfigKeys.voiceCardAnchorCardUrl, "https://fx.service.zaltatro.com/kugroup/fx/voiceCard/anchor/card")
                .query(params.getParams());
    }

}
