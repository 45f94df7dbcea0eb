/*
 * Fetches one member's nickname and role in a group through a synchronous Retrofit POST and
 * returns them in a KuQunRoles. fetchMemberInfo builds the API client and a form body, sends that
 * body together with a query map made from it, and hands the decoded MemberInfoResult to
 * parseMemberInfo. parseMemberInfo writes into the same KuQunRoles object, which fetchMemberInfo
 * has already seeded with the member id. Failures at every step are swallowed, so callers always
 * get an object back and must read status to tell a success from the defaults.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import com.zaltatro.android.kuqun.RetrofitHelper;

public class GroupMemberInfoProtocol {

    /**
     * Blocks the calling thread until the response arrives, because execute() is Retrofit's
     * synchronous call.
     */
    public KuQunRoles fetchMemberInfo(long memId, int groupId) {
        KuQunRoles kuQunRoles = new KuQunRoles();
        kuQunRoles.memberId = memId;
        // Hosts come from the MEMBER_SETTING_URL config key, with the literal URL as the fallback
        // given to getHostUrls; POST "." then targets that base URL itself.
        MemberInfoApi api = RetrofitHelper.createBuilder().setModuleName("GroupMemberInfoProtocol")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .setUrls(KuqunUtilsCommon.getHostUrls(KuqunConfigKeys.MEMBER_SETTING_URL, "https://m1fxgroup.zaltatro.com/api/v3/member/setting"))
                .prepare()
                .build().create(MemberInfoApi.class);
        RequestBody requestBody = RequestParams2.create()
                .putToken()
                .putCommonParams()
                .putPlatform("plat")
                .putObject("memberid", memId)
                .putObject("groupid", groupId)
                .toFormBody();
        // RequestParams2 builds the query map from the same form body, so the request carries
        // both.
        Map<String, String> params = RequestParams2.create()
                .putRequestBody(requestBody)
                .getParams();

        try {
            // body() is null for a non-2xx response; parseMemberInfo then returns at its null
            // check, and only memberId is set.
            MemberInfoResult result = api.getMemberInfo(params, requestBody).execute().body();
            parseMemberInfo(result, kuQunRoles);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return kuQunRoles;
    }

    private static void parseMemberInfo(MemberInfoResult result, KuQunRoles kuQunRoles) {
        if (kuQunRoles == null || result == null)
            return;

        try {
            kuQunRoles.status = result.status;
            // Any status other than 1 stops parsing here. For example, status 0 with errcode 3003
            // leaves nickName untouched and sets role to 3.
            if (kuQunRoles.status != 1) {
                kuQunRoles.errcode = result.errcode;
                if (kuQunRoles.errcode == 3003) {
                    kuQunRoles.role = 3;
                }
                return;
            }

            if (result.data == null) {
                return;
            }

            // data is a Gson tree, so it is turned back into JSON text and read again with
            // org.json to reach the nested info object.
            String dataStr = result.data.toString();
            if (TextUtils.isEmpty(dataStr)) {
                return;
            }

            JSONObject dataObj = new JSONObject(dataStr);
            JSONObject infoObj = dataObj.optJSONObject("info");
            if (infoObj == null) {
                return;
            }
            kuQunRoles.nickName = infoObj.optString("nick_name", "");
            // A missing role key also gives 3, the same value the 3003 error case assigns.
            kuQunRoles.role = infoObj.optInt("role", 3);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private static class MemberInfoResult extends KuqunNetResult {
        JsonElement data;
    }

    interface MemberInfoApi {
        @POST(".")
        retrofit2.Call<MemberInfoResult> getMemberInfo(@QueryMap Map<String, String> params, @Body RequestBody body);
    }
}
