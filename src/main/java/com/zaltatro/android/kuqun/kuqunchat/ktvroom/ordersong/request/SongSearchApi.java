/*
 * Builds two signed requests for accompaniment search: a paged keyword search and a list of
 * keyword tips. Each gathers its parameters in a map, builds a query string from the map, signs
 * that string, stores the result as signature, and sends the request through the network adapter's
 * agent A with an optional activity binding. Only entries put before buildQuery is called are
 * covered by the signature.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongEntity;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSongSearchHint;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class SongSearchApi {

    public static void searchSongs(String keyword, int page, int pageSize, ResponseCallback<YsKtvAccSearchSongEntity> callback, Class<? extends Activity> skipTo) {
        HashMap<String, Object> authParams = new HashMap<String, Object>();
        // Every entry here must be in the map before buildQuery below for the signature to cover
        // it.
        authParams.put("appid", Long.toString(KuqunFacade.getAppVersionCode()));
        authParams.put("clientver", String.valueOf(SignUtil.getVersionCode(AppRuntime.getContext())));
        authParams.put("keyword", keyword);                                             // 搜索关键词
        authParams.put("page", String.valueOf(page));                                   // 搜索结果集：页数
        authParams.put("pagesize", String.valueOf(pageSize));                           // 搜索结果集：每页显示条数
        authParams.put("iscorrection", String.valueOf(1));                              // 是否开启关键词纠错
        authParams.put("cdfid", KuqunFacade.getAccountId());
        String query = RequestParams2.buildQuery(authParams);                           // 构建请求参数
        String signature = RequestParams2.sign(query);                                  // 构建请求sign签名
        // Added after the query is built, so the signature does not cover itself but is still sent
        // as a parameter.
        authParams.put("signature", signature);                                         // 注入请求参数

        long userId = YSFacade.refresh();

        // clienttime is taken in seconds when the request is built. pid falls back to "0" when
        // refresh returns zero or less.
        Header[] headers = {new BasicHeader("clienttime", String.valueOf(SystemUtils.getCurrentTimeSeconds())),
                new BasicHeader("mid", KuqunFacade.getLoginKey()),
                new BasicHeader("uuid", KuqunFacade.getAndroidId()),
                new BasicHeader("dfid", KuqunFacade.getAccountId()),
                new BasicHeader("Content-Type", "application/json;charset=utf-8"),
                new BasicHeader("pid", userId > 0 ? String.valueOf(userId) : "0"),
                new BasicHeader("KG-TID", "146")};

        // The full map, signature included, is sent as parameters alongside the headers.
        RequestBuilder httpPost = AdapterManager.getInstance().getNetworkAdapter().getAgentA().headers(headers)
                .url("https://song-b.example/sing7/accsongsearch/json/v3/cdn/accsongsearch/accsong_search_v5.do")
                .prepare().params(authParams);

        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }

        httpPost.request(callback);
    }

    public static void searchSongTips(String keyword, int tipCount, ResponseCallback<List<YsKtvSongSearchHint>> callback, Class<? extends Activity> skipTo) {
        HashMap<String, Object> authParams = new HashMap<String, Object>();
        authParams.put("keyword", keyword);
        authParams.put("clientver", KuqunFacade.getSdkVersion());
        authParams.put("tipCount", String.valueOf(tipCount));
        authParams.put("isGbk", String.valueOf(0));
        authParams.put("dfid", KuqunFacade.getAccountId());

        authParams.put("appid", Long.toString(KuqunFacade.getAppVersionCode()));
        authParams.put("mid", KuqunFacade.getLoginKey());
        // A second put on clientver replaces the SDK version from above with the app version code,
        // so only this value is signed and sent.
        authParams.put("clientver", String.valueOf(SignUtil.getVersionCode(AppRuntime.getContext())));

        // token is sent only when the user is logged in; otherwise the key is absent from the
        // signed map.
        if (YSFacade.isLoggedIn()) {
            authParams.put("token", UserInfoHelper.getUserName());
        }
        // Unlike the other entries, userid goes in as the raw long from refresh.
        authParams.put("userid", YSFacade.refresh());
        authParams.put("clienttime", String.valueOf(SystemUtils.getCurrentTimeSeconds()));
        // The signature is computed last, over every other entry including clienttime.
        authParams.put("signature", RequestParams2.sign(RequestParams2.buildQuery(authParams)));

        RequestBuilder httpPost = AdapterManager.getInstance().getNetworkAdapter().getAgentA().url("https://tips.example/v2/getAccompanySearchTip").prepare().params(authParams);
        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }
        httpPost.request(callback);
    }

}
