/*
 * Queries the server for per-song play privileges in a group room. queryByWrapper and queryByList
 * each turn songs into a JSON array of hash and audio_id objects, and both pass that array with
 * the room id to requestPrivilege. requestPrivilege posts a form whose fields are in sorted key
 * order, parses the reply into KuqunPrivelegeResult, and derives goods for VIP songs that have not
 * been bought before returning. The public query methods return a fresh result with status 0 and
 * null data, never null, when the input is bad or the request fails.
 */
package com.zaltatro.android.kuqun.privilege;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.common.musicfees.mediastore.entity.GoodsInfo;
import com.zaltatro.common.musicfees.mediastore.parser.GoodsParser;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 查询用户权限的接口
 */
public class KuqunPrivelegeProtocol {
    /**
     * One song's entry in the reply. prop starts at -1, so an entry whose prop the reply does not
     * set stays below zero, and KuqunVipMusicHelper turns that into result code 0.
     */
    public static class KuqunPrivilegeInfo implements BaseEntity {
        public String hash;
        public int prop=-1;//权限位，8为vip歌曲
        public int buy;//prop==8的时候,0没有权限,需要先购买; 1表示已购买,可以播放.
        /**
         * Kept as raw JSON so that GoodsParser can later parse its text form into goods.
         */
        public JsonElement songinfo;
        public GoodsInfo goods;

        /**
         * 转换goods
         */
        public void transeGoods() {
            // Goods are parsed only when prop is exactly 8 and buy is 0, which is a VIP song still
            // to be bought. For prop 8 with buy 1, or for any other prop, goods stays null.
            if (prop == 8) {//vip歌曲处理
                if (buy == 0) {//没有权限
                    if (songinfo != null && !TextUtils.isEmpty(songinfo.toString())) {
                        goods = GoodsParser.parse(songinfo.toString());
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "KuqunPrivilegeInfo{" +
                    "hash='" + hash + '\'' +
                    ", prop=" + prop +
                    ", buy=" + buy +
                    ", goods=" + goods +
                    '}';
        }
    }


    /**
     * The whole reply. Callers treat status 1 as success, error and errcode carry the failure
     * reason, and data holds the entries for the queried songs.
     */
    public static class KuqunPrivelegeResult implements BaseEntity {
        public int status;
        public String error;
        public int errcode;
        public List<KuqunPrivilegeInfo> data;

        /**
         * 转换goods
         */
        public void transeGoods() {
            // Null entries in data are skipped, and a null or empty data list leaves everything
            // untouched.
            if (data != null && data.size() > 0) {
                for (KuqunPrivilegeInfo privilegeInfo : data) {
                    if (privilegeInfo != null) {
                        privilegeInfo.transeGoods();
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "KuqunPrivelegeResult{" +
                    "status=" + status +
                    ", error='" + error + '\'' +
                    ", errcode=" + errcode +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * 查询单个歌曲的权限
     */
    @Nonnull
    public KuqunPrivelegeResult queryByWrapper(KGMusicWrapper musicWrapper, int groupId) {
        // The empty result (status 0, data null) is returned for a missing wrapper or hash, so
        // callers never receive null.
        KuqunPrivelegeResult resp = new KuqunPrivelegeResult();
        if (musicWrapper == null || TextUtils.isEmpty(musicWrapper.getHashValueV2())) {
            return resp;
        }

        String audioJsonStr = null;
        // Builds a one-element array such as [{"hash":"<hash>","audio_id":<mixId>}], the same
        // shape that queryByList sends.
        try {
            JSONArray arr = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("hash", musicWrapper.getHashValueV2());
            obj.put("audio_id", musicWrapper.getMixId());
            arr.put(obj);
            audioJsonStr = arr.toString();
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
        }
        // audioJsonStr is still null if put threw, so no request is sent.
        if (TextUtils.isEmpty(audioJsonStr)) {
            return resp;
        }
        return requestPrivilege(audioJsonStr, groupId);
    }

    /**
     * 查询一组歌曲的权限
     *
     * @param data 必须至少有一首
     */
    @Nonnull
    public KuqunPrivelegeResult queryByList(List<KGMusicForUI> data, int groupId) {
        KuqunPrivelegeResult result = new KuqunPrivelegeResult();
        if (data == null || data.size() == 0) {
            return result;
        }

        String audioJson = null;
        try {
            JSONArray arr = new JSONArray();
            int count = 0;
            for (KGMusicForUI song : data) {
                JSONObject obj = new JSONObject();
                // Songs without a hash are left out of the array but still count toward the limit
                // below.
                if (song != null && !TextUtils.isEmpty(song.getHashValue())) {//歌曲必须要帶hash
                    obj.put("hash", song.getHashValue());
                    obj.put("audio_id", song.getMixId());
                    arr.put(obj);
                }
                // count rises for every list element, skipped ones included, so at most the first
                // 50 elements are examined. For example, with 60 songs the last 10 are never sent.
                if (++count >= 50) {
                    //最多50首歌曲
                    break;
                }
            }

            // If every examined song lacked a hash this is "[]", which is not an empty string, so
            // a request with an empty array is still sent.
            audioJson = arr.toString();
        } catch (JSONException e) {
            KgLog.logThrowable("torahlog", e);
        }

        if (TextUtils.isEmpty(audioJson)) {
            return result;
        }
        return requestPrivilege(audioJson, groupId);
    }


    @Nonnull
    private KuqunPrivelegeResult requestPrivilege(String audioJson, int groupId) {
        // Uses the host list from the configuration key and falls back to the built-in default
        // when none is configured.
        String[] baseUrl = ServerHostUtils.getHostsOrDefault(
                KuqunConfigKeys.KUQUN_PRIVILEGE_URL,
                "https://privilege.example/api/v2/radio/privilege");
        // A new Retrofit client is built on every call, and its Gson converter maps the reply body
        // onto KuqunPrivelegeResult.
        PrivilegeApi privilegeApi = RetrofitHelper.createBuilderWithParams(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .setUrls(baseUrl)
                .setModuleName("KuqunPrivelegeProtocol")
                .prepare()
                .build()
                .create(PrivilegeApi.class);

        Map<String, String> paramsMap = RequestParams2.create()
                .put("userid", String.valueOf(YSFacade.refresh()))
                .putToken(new String[]{"token"})
                .put("roomid", String.valueOf(groupId))
                .put("audios", audioJson).getParams();
        // Keys are sorted so the form fields are added in alphabetical key order.
        List<String> keyList = new ArrayList<>(paramsMap.keySet());
        Collections.sort(keyList);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (String key : keyList) {
            bodyBuilder.add(key, paramsMap.get(key));
        }


        FormBody requestBody = bodyBuilder.build();

        try {
            // A second parameter map is derived from the finished body and goes out as the query
            // string next to that body.
            Map<String, String> sendMap = RequestParams2.create().
                    putRequestBody(requestBody).
                    getParams();

            // execute() is synchronous, so the calling thread blocks until the reply arrives.
            // body() is null for an unsuccessful HTTP response.
            KuqunPrivelegeResult privelegeResult = privilegeApi.fetchPrivilege(sendMap, requestBody).execute().body();
            if (privelegeResult != null) {
                privelegeResult.transeGoods();
                return privelegeResult;
            }
        } catch (IOException e) {
            KgLog.logThrowable("torahlog", e);
        }
        // Both an IOException and a null body end here with an empty result whose status is 0.
        return new KuqunPrivelegeResult();
    }

    interface PrivilegeApi {
        /**
         * "." makes the POST go to the base URL itself.
         */
        @POST(".")
        retrofit2.Call<KuqunPrivelegeResult> fetchPrivilege(@QueryMap Map<String, String> params, @Body RequestBody tuit);
    }
}
