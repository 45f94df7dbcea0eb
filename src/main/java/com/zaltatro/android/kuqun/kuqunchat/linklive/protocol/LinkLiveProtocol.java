/*
 * Asks the server whether the current user passes the adult check for a room and returns an
 * Observable that emits a CheckAdultResult. On the isDorvatiaApp path, a signed parameter table is
 * sent synchronously through SyncHttpClient inside the subscription, and the raw response text is
 * parsed by hand. On the other path, a Retrofit service built on a config-key host performs a GET
 * with a query map, and Gson maps the body. Both paths send userid, roomid, action and enablessa
 * as 1 or 0. A result counts as successful only when the base check passes and a data block was
 * parsed.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;

public class LinkLiveProtocol {

    /**
     * When AppRuntime.isDorvatiaApp() is true, ssa is off only for action 1; otherwise it is always
     * on. For example, action 1 sends enablessa=0 and action 2 sends 1.
     */
    public static Observable<CheckAdultResult> checkIsAdult(int roomId, final int action) {
        boolean enableSsa = true;
        if (AppRuntime.isDorvatiaApp()) {
            enableSsa = action != 1;
        }
        return checkIsAdultWithSsa(roomId, action, enableSsa);
    }

    /**
     * Picks the transport from AppRuntime.isDorvatiaApp() at call time. enableSsa is sent as
     * given, as 1 or 0, and is not recomputed here.
     */
    public static Observable<CheckAdultResult> checkIsAdultWithSsa(final int roomId, final int action,
                                                          final boolean enableSsa) {
        if (AppRuntime.isDorvatiaApp()) {
            return Observable.create(new Observable.OnSubscribe<CheckAdultResult>() {
                @Override
                public void call(Subscriber<? super CheckAdultResult> sub) {
                    final Hashtable<String, Object> params = new Hashtable<>();
                    params.put("userid", UserInfoHelper.getUserId());
                    params.put("roomid", roomId);
                    params.put("action", action);
                    params.put("enablessa", enableSsa ? 1 : 0);
                    params.put("token", UserInfoHelper.getUserName());
                    params.put("dfid", KuqunFacade.getAccountId());
                    params.put("appid", String.valueOf(KuqunFacade.getAppVersionCode()));
                    params.put("mid", KuqunFacade.getLoginKey());
                    params.put("uuid", KuqunFacade.getAndroidId());
                    params.put("version", String.valueOf(KuqunFacade.getSdkVersion()));
                    params.put("auth_type", 1);
                    params.put("clientver", String.valueOf(KuqunFacade.getSdkVersion()));
                    // clienttime is whole Unix seconds; for example, 12345678 ms becomes "12345".
                    params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
                    // The signature is built from the query of every entry put so far, so it must
                    // stay the last put; a parameter added after it would not be covered.
                    params.put("signature", RequestParams2.sign(RequestParams2.buildQuery(params)));
                    // The result is created before the try, so a failed request or parse still
                    // emits it, with data left null and isNetSucceed() returning false.
                    final CheckAdultResult result = new CheckAdultResult();
                    try {
                        BaseKuqunRequest request = new CheckAdultRequest();
                        request.setParams(params);
                        RequestCallback resp = new CheckAdultResponseParser();
                        SyncHttpClient.create().execute(request, resp);
                        resp.parseResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each subscription emits one result and then completes, even when the request
                    // threw inside the try.
                    sub.onNext(result);
                    sub.onCompleted();
                }
            });
        } else {
            RequestParams2 params = RequestParams2.create();
            params.putObject("userid", UserInfoHelper.getUserId());
            params.putObject("roomid", roomId);
            params.putObject("action", action);
            params.putObject("enablessa", enableSsa ? 1 : 0);
            params.putToken(new String[]{"token"});
            params.putSignedCommon((String) null);
            // The CHECK_IS_ADULT config key can override the default host, and a new service is
            // built on every call.
            return createService(KuqunConfigKeys.CHECK_IS_ADULT,
                    "https://m1fxgroup.zaltatro.com/v2/member/check_is_adult")
                    .fetchCheckAdult(params.getParams());
        }
    }

    private static CheckAdultService createService(ConfigKey configKey, String defaultUrl) {
        // The hosts from the config key, or the default URL when none is configured, feed both the
        // builder and setUrls. Because the service path is ".", requests go to that URL itself.
        return RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .setModuleName("LinkProtocol")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(configKey, defaultUrl))
                .prepare()
                .build()
                .create(CheckAdultService.class);
    }

    /**
     * Describes the synchronous path's request: a GET with no body, the same config key and module
     * name as the Retrofit path, and marked cacheable.
     */
    private static class CheckAdultRequest extends BaseKuqunRequest implements CacheableRequest {
        @Override
        public String getRequestMethod() {
            return "GET";
        }

        @Override
        public HttpEntity getHttpEntity() {
            return null;
        }

        @Override
        protected String getPath() {
            return "https://m1fxgroup.zaltatro.com/v2/member/check_is_adult";
        }

        @Override
        public ConfigKey getConfigKey() {
            return KuqunConfigKeys.CHECK_IS_ADULT;
        }

        @Override
        public String getRequestModuleName() {
            return "LinkProtocol";
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }

    public static class CheckAdultResult extends KuqunNetResult {
        private ResultData data;

        public ResultData getData() {
            return data;
        }

        public void setData(ResultData data) {
            this.data = data;
        }

        @Override
        public boolean isNetSucceed() {
            // Requires the parsed data block as well as the base success check, so a response
            // without a "data" object is treated as a failure.
            return super.isNetSucceed() && data != null;
        }
    }

    /**
     * Filled from the response's "data" object with optInt and optString, so absent keys give 0
     * and an empty string.
     */
    public static class ResultData implements BaseEntity {
        public int status;
        public String notice;
    }

    interface CheckAdultService {
        @GET(".")
        Observable<CheckAdultResult> fetchCheckAdult(@QueryMap Map<String, String> map);
    }

    private static class CheckAdultResponseParser extends ProtocolCallback<CheckAdultResult> {
        @Override
        public void parseResult(CheckAdultResult result) {
            if(TextUtils.isEmpty(responseText)){
                return;
            }
            try {
                JSONObject object = new JSONObject(responseText);
                int status = object.optInt("status");
                int errcode = object.optInt("errcode");
                String error = object.optString("error");
                result.status = status;
                result.error = error;
                result.errcode = errcode;
                JSONObject data = object.optJSONObject("data");
                if(data!=null){
                    ResultData resultData = new ResultData();
                    resultData.notice = data.optString("notice");
                    resultData.status = data.optInt("status");
                    result.setData(resultData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like CheckAdultResult, this succeeds only when a TransIDData block is present alongside the
     * base success check.
     */
    public class TransIdResult extends KuqunNetResult {
        private TransIDData data;

        public TransIDData getData() {
            return data;
        }

        public void setData(TransIDData data) {
            this.data = data;
        }

        @Override
        public boolean isNetSucceed() {
            return super.isNetSucceed() && data != null;
        }
    }

    public class TransIDData implements BaseEntity {
        public String transaction_id;
    }
}
