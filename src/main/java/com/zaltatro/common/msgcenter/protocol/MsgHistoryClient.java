/*
 * Loads a page of tagged message history for the current user and parses it into MsgEntity
 * objects. fetchHistory builds signed query parameters, sends a GET to each configured host in
 * turn through a Retrofit interface, and hands the JSON body to HistoryResult.parse, which fills
 * the status fields, the end flag and the list.
 */
package com.zaltatro.common.msgcenter.protocol;

import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class MsgHistoryClient {


    public HistoryResult fetchHistory(long uid, String tag, long id, int count, boolean flag, boolean no) {
        // A uid of zero or below returns null unless no is set, in which case the request is
        // marked with isguest=1 instead.
        if (uid <= 0 && !no) {
            return null;
        }

        RequestParams2 params = RequestParams2.create().putObject("userid", UserInfoHelper.getUserId()).
                put("token", UserInfoHelper.getUserName()).put("tag", tag).
                putObject("filter", 1);
        // maxid, pagesize and iseq are sent only for a positive id, a positive count and a true
        // flag, so passing 0 or false omits them.
        if (id > 0) {
            params.putObject("maxid", id);
        }

        if (count > 0) {
            params.putObject("pagesize", count);
        }

        if (flag) {
            params.putObject("iseq", 1);
        }

        if (no) {
            params.putObject("isguest", 1);
        }

        Map<String, String> paramMap = params.putSignedCommon("").getParams();

        String[] hosts = ServerHostUtils.getHostsOrDefault(ConfigKeys.MSG_TAG_HISTORY, "https://gateway.example/msg.mobile/v3/msgtag/history");
        HistoryResult result = null;

        try {
            // The hosts are tried in turn until one answers.
            ResponseBody response = null;
            IOException lastError = null;
            for (String host : hosts) {
                HistoryApi api = new Retrofit.Builder()
                        .baseUrl(HttpUrl.get(host).resolve("/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build().create(HistoryApi.class);
                try {
                    // Only an IOException moves on to the next host. A reply with an unsuccessful
                    // HTTP status makes body() return null without throwing, which ends the loop
                    // and returns null with no further host tried.
                    response = api.getHistory(host, paramMap).execute().body();
                    lastError = null;
                    break;
                } catch (IOException e) {
                    lastError = e;
                }
            }
            // When every host failed, the last error is rethrown into the outer catch and null is
            // returned; an empty host list skips the loop and also returns null.
            if (lastError != null) {
                throw lastError;
            }
            if (response == null) {
                return result;
            }

            String error = response.string();
            result = new HistoryResult();
            // flag is false here, so the reply's tag field is neither required nor read.
            result.parse(new JSONObject(error), uid, false);

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    interface HistoryApi {
        @GET
        Call<ResponseBody> getHistory(@Url String url, @QueryMap Map<String, String> paramMap);

    }

    public static class HistoryResult {


        private int isEnd = 0;

        public int status;

        public int errcode;

        public String error;

        public String tag;

        public List<MsgEntity> list;

        public boolean isEnd() {
            return isEnd == 1;
        }

        public boolean isOk() {
            if (status == 1) {
                return true;
            }

            return false;
        }

        public boolean isInvalidToken() {
            return errcode == 2003;
        }

        public boolean isLoginRequired() {
            return errcode == 3003;
        }

        public void parse(JSONObject json, long uid, boolean flag) throws JSONException {
            status = json.getInt("status");
            errcode = json.getInt("errcode");
            error = json.getString("error");

            // is_end is optional and defaults to 0, while status, errcode and error throw when
            // missing.
            isEnd = json.optInt("is_end");

            if (flag) {
                tag = json.getString("tag");
            }

            JSONArray arr = json.optJSONArray("list");
            if (arr != null) {
                list = new ArrayList<MsgEntity>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemObj = arr.getJSONObject(i);
                    // An entry MsgEntity rejects with a JSONException, or for which it returns
                    // null, is dropped and the rest are kept; a list slot that is not an object
                    // throws out of parse instead.
                    try {
                        // Only the last entry of a page that ends the history is the tail: with
                        // is_end 1 and three entries, only index 2 gets true.
                        boolean isTail = isEnd() && (i == arr.length() - 1);
                        MsgEntity item = MsgEntity.buildFromJson(itemObj, uid, isTail);
                        if (item != null) {
                            list.add(item);
                        }

                    } catch (JSONException e) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }

    }
}
