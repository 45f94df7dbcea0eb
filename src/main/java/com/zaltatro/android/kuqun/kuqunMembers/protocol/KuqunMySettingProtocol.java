/*
 * Builds an RxJava Observable that POSTs a request for the current user's settings in a group and
 * room, and decodes the reply with Gson into MySettingInfo. fetchMySettingInfo gathers the user
 * id, group, room and token through RequestParams2 and copies them into a form body. It then
 * derives a second map from that finished body and sends it as query parameters alongside the
 * body. With Retrofit's RxJava adapter, nothing goes out until the Observable is subscribed.
 */
package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;
public class KuqunMySettingProtocol {

    public static Observable<MySettingInfo> fetchMySettingInfo(int groupId,int roomId){
        Map<String, String> params = RequestParams2.create()
                .put("userid", String.valueOf(UserInfoHelper.getUserId()))
                .put("extra", String.valueOf(groupId))
                .put("roomid", String.valueOf(roomId))
                .putToken(new String[]{"token"})
                .getParams();
        MySettingService service = buildService();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null entries are skipped, and String.valueOf turns a null key or value into the text
            // "null" instead of throwing.
            if (entry != null) {
                builder.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        FormBody formBody = builder.build();
        // This map is computed from the completed form body, so every field must be added before
        // build(). It travels as query parameters through @QueryMap.
        Map<String, String> head = RequestParams2.create().putRequestBody(formBody).getParams();
        return service.getMySetting(head, formBody);
    }


    /**
     * A new Retrofit service is built on each fetch. The host comes from the MEMBER_GET_MINE
     * config, with the literal address as the fallback for both base host and URLs.
     */
    private static MySettingService buildService() {
        return RetrofitHelper.createBuilderWithParams(
                ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.MEMBER_GET_MINE,
                        "https://service.example/api/v2/member/get_mine"))
                .setModuleName("getKuqunMyInfoService")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(KuqunConfigKeys.MEMBER_GET_MINE, "https://service.example/api/v2/member/get_mine"))
                .prepare().build()
                .create(MySettingService.class);
    }

    interface MySettingService {
        /**
         * "." resolves to the base URL itself, so the request posts to the configured address with
         * no extra path.
         */
        @POST(".")
        Observable<MySettingInfo> getMySetting(@QueryMap Map<String, String> headParams, @Body RequestBody body);
    }

    public static class MySettingInfo extends KuqunNetResult{
        public MySettingInfo.Data data;

        @Override
        public boolean isNetSucceed() {
            // A reply counts as successful only when the base result succeeds and a data object
            // was actually decoded.
            return super.isNetSucceed() && data != null ;
        }

        public static class Data implements BaseEntity {
            /**
             * Only groupHost and guardInfo are renamed. The other fields must match their JSON
             * keys exactly as written.
             */
            @SerializedName("group_host")
            public int groupHost;
            @SerializedName("guard_info")
            public Guardinfo guardInfo;
            public PackageInfo packages;

        }

        public static class Guardinfo implements BaseEntity {
            public String nickname;
            public int role;
        }

        public static class PackageInfo implements BaseEntity {
            public Bubble bubble;
        }

        public static class Bubble implements BaseEntity {
            public String bubble;
            public String rgb;
        }
    }
}
