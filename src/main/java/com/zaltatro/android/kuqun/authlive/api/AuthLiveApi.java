package com.zaltatro.android.kuqun.authlive.api;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
public class AuthLiveApi {

    public interface AuthService {
        @POST(".")
        Observable<KuqunNetResult> submitAuth(@QueryMap Map<String, String> requestParams, @Body RequestBody requestBody);
    }
    public static Observable<KuqunNetResult> requestFamilyAuth(int familyId) {
        AuthService service =
                buildAuthService(KuqunConfigKeys.AUTH_HOST, "");
        String userId = String.valueOf(UserInfoHelper.getUserId());
        RequestBody requestBody = RequestParams2.create().put("userid", userId).putToken(new String[]{"token"})
                .put("family_id",String.valueOf(familyId)).toFormBody();
        Map<String, String> map = RequestParams2.create().putRequestBody(requestBody).getParams();
        return service.submitAuth(map,requestBody);
    }

    private static AuthService buildAuthService(ConfigKey key, String extra) {
        return RetrofitHelper.createBuilderWithParams(KuqunUtils.getServiceUrls(key, extra))
                .setModuleName("KuqunappAuthentication")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(KuqunUtils.getServiceUrls(key, extra))
                .prepare()
                .build()
                .create(AuthService.class);
    }
}
