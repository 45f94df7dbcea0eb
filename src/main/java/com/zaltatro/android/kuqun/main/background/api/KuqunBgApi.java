package com.zaltatro.android.kuqun.main.background.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgFetchEntity;
import com.zaltatro.android.kuqun.main.background.bean.KuqunBgUploadEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;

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
        RequestParams2 mapBuilder = RequestParams2.create();
        mapBuilder.putObject("roomid", roomId);
        mapBuilder.putObject("userid", userId);
        mapBuilder.putToken();
        RequestBody requestBody = mapBuilder.toFormBody();

        Map<String, String> q = RequestParams2.create().putRequestBody(requestBody).getParams();
        return service.fetch(q, requestBody);
    }

    public static Observable<KuqunBgUploadEntity> uploadBackground(long userId, int roomId, String bgFilePath) {
        BgService service = createService(KuqunConfigKeys.KUQUN_BG_UPLOAD, "");
        RequestParams2 mapBuilder = RequestParams2.create();
        mapBuilder.putObject("roomid", roomId);
        mapBuilder.putObject("userid", userId);
        mapBuilder.putToken();
        mapBuilder.put("skin", bgFilePath);
        RequestBody requestBody = mapBuilder.toFormBody();

        Map<String, String> q = RequestParams2.create().putRequestBody(requestBody).getParams();
        return service.upload(q, requestBody);
    }

    public static Observable<KuqunNetResult> setBackgroundSkin(long userId, int roomId, int action, int type, String skinMd5) {
        BgService service = createService(KuqunConfigKeys.KUQUN_BG_SET, "");
        RequestParams2 mapBuilder = RequestParams2.create();
        mapBuilder.putObject("roomid", roomId);
        mapBuilder.putObject("userid", userId);
        mapBuilder.putToken();
        mapBuilder.putObject("action", action);
        mapBuilder.putObject("sktype", type);
        if (type == 2)
            mapBuilder.put("skid", skinMd5);
        RequestBody requestBody = mapBuilder.toFormBody();

        Map<String, String> q = RequestParams2.create().putRequestBody(requestBody).getParams();
        return service.update(q, requestBody);
    }

    private static BgService createService(ConfigKey key, String replacement) {
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(key, replacement))
                .setModuleName("KuqunGroupBgSet")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(key, replacement))
                .prepare().build()
                .create(BgService.class);
    }

    interface BgService {

        @POST(".")
        Observable<KuqunBgFetchEntity> fetch(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

        @POST(".")
        Observable<KuqunBgUploadEntity> upload(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

        @POST(".")
        Observable<KuqunNetResult> update(@QueryMap Map<String, String> q, @Body RequestBody requestBody);

    }

}
