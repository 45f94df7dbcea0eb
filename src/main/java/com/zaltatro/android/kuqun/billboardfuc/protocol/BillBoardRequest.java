/*
 * Loads a group's billboard with a blocking Retrofit GET and turns the JSON reply into a
 * BillBoardEntity. fetchBillBoard builds a Retrofit service whose converter factory handles
 * parsing. It then sends the user id, group id and a fixed type of 1 as query parameters and
 * returns the converted body. Parse problems inside the converter still yield an entity, possibly
 * with no fields set. Any exception thrown while building or executing the call makes
 * fetchBillBoard return null.
 */
package com.zaltatro.android.kuqun.billboardfuc.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class BillBoardRequest {

    /**
     * Converter factory that ignores the requested type, so every response body of this service is
     * parsed as a BillBoardEntity.
     */
    private static class BillBoardConverterFactory extends Converter.Factory {

        public static BillBoardConverterFactory create() {
            return new BillBoardConverterFactory();
        }

        /**
         * Returns a fresh converter per call, and the converter keeps no state between responses.
         */
        @Override
        public Converter<ResponseBody, BillBoardEntity> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, BillBoardEntity>() {
                @Override
                public BillBoardEntity convert(ResponseBody responseBody) throws IOException {
                    BillBoardEntity boardEntity = new BillBoardEntity();

                    // string() reads the whole body in one go. An empty body returns an entity
                    // with no field set.
                    String json = responseBody.string();
                    if (TextUtils.isEmpty(json)) return boardEntity;

                    try {
                        JSONObject jsonRoot = new JSONObject(json);
                        JSONObject jsonMain = jsonRoot.optJSONObject("data");
                        // Without a "data" object even the top-level status is skipped:
                        // {"status":1} alone returns an entity whose status was never set.
                        if (jsonMain == null) return boardEntity;

                        boardEntity.setStatus(jsonRoot.optInt("status"));

                        JSONObject jsonBoard = jsonMain.optJSONObject("info");
                        if (jsonBoard != null) {
                            // Each missing key in "info" becomes "" rather than null, so callers
                            // can test these fields with isEmpty.
                            boardEntity.setBillboardContent(jsonBoard.optString("billboardContent", ""));
                            boardEntity.setBillboardTitle(jsonBoard.optString("billboardTitle", ""));
                            boardEntity.setBillboardTop(jsonBoard.optString("billboardTop", ""));
                            boardEntity.setFellowCity(jsonBoard.optString("fellowCity", ""));
                            boardEntity.setRoomContent(jsonBoard.optString("roomContent", ""));
                        }

                        JSONObject jsonSysBoard = jsonMain.optJSONObject("sysInfo");
                        if (jsonSysBoard != null) {
                            // The one-argument optString also yields "" when the key is absent, so
                            // the system title and content behave the same way.
                            boardEntity.setSystemBoardTitle(jsonSysBoard.optString("title"));
                            boardEntity.setSystemBoardContent(jsonSysBoard.optString("content"));
                        }

                    } catch (Exception e) {
                        // Malformed JSON is swallowed, and the entity keeps whatever setters ran
                        // before the failure.
                        KgLog.ignoreThrowable(e);
                    }


                    return boardEntity;
                }
            };
        }

    }

    public interface BillBoardApi {

        /**
         * "." resolves to the configured base URL itself, so the whole request is that URL plus
         * the query map.
         */
        @GET(".")
        Call<BillBoardEntity> queryBillBoard(@QueryMap Map<String, String> params);

    }

    /**
     * Blocking call. On Android's main thread the network access throws, which is caught below and
     * turns into null, so call it from a worker thread.
     */
    public BillBoardEntity fetchBillBoard(int groupId) {

        String[] url = KuqunUtils.getConfigUrl(KuqunConfigKeys.GET_BILLBOARD_URL, "https://billboard.service.example/group/v4/group/getBillboard");

        BillBoardApi api = RetrofitHelper.createBuilderWithParams(url)
                .setModuleName("GetBillBoardProtocol")
                .addConverterFactory(BillBoardConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(KuqunUtils.getConfigUrl(KuqunConfigKeys.GET_BILLBOARD_URL, "https://billboard.service.example/group/v4/group/getBillboard"))
                .prepare()
                .build()
                .create(BillBoardApi.class);

        try {

            Call<BillBoardEntity> call = api.queryBillBoard(
                    RequestParams2.create()
                            .putToken(new String[0])
                            .putObject("userid", UserInfoHelper.getUserId())
                            .putObject("groupId", groupId)
                            .putObject("type", 1)
                            .getParams());

            // execute() blocks until the reply arrives. Retrofit's body() is null for a non-2xx
            // response, so null can come back here as well as from the catch.
            Response<BillBoardEntity> response = call.execute();
            BillBoardEntity entity = response.body();

            return entity;

        } catch (Exception e) {
            // Every exception, network or otherwise, is logged and ignored, and the caller only
            // sees null.
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

}
