/*
 * Fetches billboard song pages as signed form posts. Both public loaders use the same endpoint and
 * differ only in billboard type, 4 or 5. sendBillboardRequest collects the paging fields.
 * buildSignedBody adds app, device and login fields, signs the map and stores the result as sign.
 * encodeForm then turns the map into a UTF-8 URL-encoded form body.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request;

import android.app.Activity;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.KtvOrderTopHotSongList;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ResponseCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.util.ParamConverter;
import com.zaltatro.ktv.framework.common.util.SignHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;

public class TopHotSongApi {

    public static void loadBillboardSongs(int page, int size, ResponseCallback<KtvOrderTopHotSongList> callback, Class<? extends Activity> skipTo) {
        sendBillboardRequest(page, size, 4, "https://song-a.example/sing7/song/json/v2/mysing/billboard_song_list.do", callback, skipTo);
    }

    public static void loadBillboardHotSongs(int page, int size, ResponseCallback<KtvOrderTopHotSongList> callback, Class<? extends Activity> skipTo) {
        sendBillboardRequest(page, size, 5, "https://song-a.example/sing7/song/json/v2/mysing/billboard_song_list.do", callback, skipTo);
    }


    private static void sendBillboardRequest(int page, int size, int billBoardType, String url,
                                             ResponseCallback<KtvOrderTopHotSongList> callback, Class<? extends Activity> skipTo) {

        // A ConcurrentSkipListMap iterates keys in sorted order, so signing and encoding see a
        // fixed order. It also rejects null keys and values.
        Map<String, Object> paramMap = new ConcurrentSkipListMap<>();
        paramMap.put("page", page);
        paramMap.put("size", size);
        paramMap.put("billbType", billBoardType);
        // The sub-type and refresh flags are always sent as 0.
        paramMap.put("subBillbType", 0);
        paramMap.put("refresh", 0);

        // The pid header is sent whether or not the user is logged in, while the body's pid is
        // added only for logged-in users.
        long userId = UserInfoHelper.getUserId();
        RequestBuilder httpPost = HttpClientFactory.createFormBuilder().header(new BasicHeader("pid", String.valueOf(userId))).entity(buildSignedBody(paramMap)).url(url).build();

        if (skipTo != null) {
            httpPost.bindActivity(skipTo);
        }

        httpPost.request(callback);
    }

    private static HttpEntity buildSignedBody(Map<String, Object> requestParams) {
        long appid = KuqunFacade.getAppVersionCode();
        String deviceId = KuqunFacade.getAndroidId();

        // Adds to the caller's map in place, so the map sendBillboardRequest built now holds these
        // fields too.
        requestParams.put("appid", appid);
        if (UserInfoHelper.isLoggedIn()) {
            requestParams.put("token", UserInfoHelper.getUserName());
            requestParams.put("pid", UserInfoHelper.getUserId());
        }
        requestParams.put("version", String.valueOf(KuqunFacade.getSdkVersion()));
        requestParams.put("platform", 1);
        requestParams.put("device", deviceId);
        // times is in milliseconds, unlike the seconds-based clienttime in SongSearchApi.
        requestParams.put("times", System.currentTimeMillis());
        requestParams.put("channel", KuqunFacade.getAppChannel());
        requestParams.put("pluginVersion", KuqunFacade.getPlatformType());
        requestParams.put("mid", SystemUtils.getFxDeviceId(AppRuntime.getContext()));
        requestParams.put("usemkv", 1);
        requestParams.put("cdfid", KuqunFacade.getAccountId());

        // sign covers every entry put so far and is added afterwards, so it is not part of its own
        // input.
        String sign = SignHelper.signParams(requestParams);
        requestParams.put("sign", sign);

        HttpEntity formEntity = encodeForm(requestParams);
        return formEntity;
    }


    private static HttpEntity encodeForm(Map<String, Object> paramMap) {
        // A null map, or any exception while converting or encoding, yields null; the exception
        // goes to KgLog.ignoreThrowable.
        if (paramMap != null) {
            try {
                List<NameValuePair> formParams = ParamConverter.toNameValuePairs(paramMap);
                return new UrlEncodedFormEntity(formParams, "UTF-8");
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
        }
        return null;
    }

}
