package com.zaltatro.android.kuqun.main.background.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunRetrofit;
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgFetchEntity;
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgUploadEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.NetParamsBuilder;
import com.zaltatro.common.network.UrlConfigHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
public class KuqunBgApi {


    public static Observable<KuqunBgFetchEntity> fetchBackground(long userId, int roomId) {
        BgService service = createService(KuqunConfigKeys.KUQUN_BG_FETCH, "");
        NetParamsBuilder mapBuilder = NetParamsBuilder.create();
        mapBuilder.put("roomid", Integer.valueOf(roomId));
        mapBuilder.put("userid", Long.valueOf(userId));
        mapBuilder.appendCommonParams(new String[]{"token"});
        RequestBody requestBody = mapBuilder.buildRequestBody();

        Map<String, String> q = NetParamsBuilder.create().withBody(requestBody).buildQueryMap();
        return service.fetch(q, requestBody);
    }

    public static Observable<KuqunBgUploadEntity> uploadBackground(long userId, int roomId, String bgFilePath) {
        BgService service = createService(KuqunConfigKeys.KUQUN_BG_UPLOAD, "");
        NetParamsBuilder mapBuilder = NetParamsBuilder.create();
        mapBuilder.put("roomid", Integer.valueOf(roomId));
        mapBuilder.put("userid", Long.valueOf(userId));
        mapBuilder.appendCommonParams(new String[]{"token"});
        mapBuilder.put("skin", bgFilePath);
        RequestBody requestBody = mapBuilder.buildRequestBody();

        Map<String, String> q = NetParamsBuilder.create().withBody(requestBody).buildQueryMap();
        return service.upload(q, requestBody);
    }

    public static Observable<KuqunNetResult> setBackgroundSkin(long userId, int roomId, int action, int type, String skinMd5) {
        BgService service = createService(KuqunConfigKeys.KUQUN_BG_SET, "");
        NetParamsBuilder mapBuilder = NetParamsBuilder.create();
        mapBuilder.put("roomid", Integer.valueOf(roomId));
        mapBuilder.put("userid", Long.valueOf(userId));
        mapBuilder.appendCommonParams(new String[]{"token"});
        mapBuilder.put("action", Integer.valueOf(action));
        mapBuilder.put("sktype", Integer.valueOf(type));
        if (type == 2)
            mapBuilder.put("skid", skinMd5);
        RequestBody requestBody = mapBuilder.buildRequestBody();

        Map<String, String> q = NetParamsBuilder.create().withBody(requestBody).buildQueryMap();
        return service.update(q, requestBody);
    }

    private static BgService createService(ConfigKey key, String replacement) {
        return KuqunRetrofit.newBuilder(UrlConfigHelper.getUrls(key, replacement))
                .tag("KuqunGroupBgSet")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(UrlConfigHelper.getUrls(key, replacement))
                .withDefaultClient()
                .build()
                .create(BgService.class);
    }

    interface BgService {

        @POST
        Observable<KuqunBgFetchEntity> fetch(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

        @POST
        Observable<KuqunBgUploadEntity> upload(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

        @POST
        Observable<KuqunNetResult> update(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

    }

}
